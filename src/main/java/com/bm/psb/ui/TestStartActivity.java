/*
 * Shows the entry screen of a test flow and reads an optional "skipTag" extra. With "1" the back
 * button is hidden, and both skipping and the hardware back key write "isTest" as "false" to local
 * storage, then open HomeActivity with a fade. With any other value they just close this screen.
 * Starting the test opens TestOneActivity, and both start and skip log a MobclickAgent "testId"
 * event carrying the user and channel ids.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class TestStartActivity extends MyActivity {

	private TextView tv_start_test;
	private TextView tv_skip;
	/**
	 * Holds "1" when launched with skipTag "1" and "2" otherwise. The skip handler and onKeyDown
	 * read it to choose between going home and simply finishing.
	 */
	private String skipTag;
	private Button btn_back;

	@Override
	protected void requestSuccess(String tag, Bundle data) {

	}

	@Override
	protected void requestFail(String tag, Bundle data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_start);
		// Registers this screen with Tools under 0; the later test screens in this flow pass 2 and
		// 3.
		Tools.addActivity(this, 0);

		Intent intent = getIntent();
		tv_start_test = (TextView) findViewById(R.id.tv_start_test);
		tv_skip = (TextView) findViewById(R.id.tv_skip);
		btn_back = (Button) findViewById(R.id.btn_back);
		// The constant is on the left, so a missing extra (null) takes the else branch and behaves
		// as "2".
		if ("1".equals(intent.getStringExtra("skipTag"))) {
			skipTag = "1";
			btn_back.setVisibility(View.INVISIBLE);
		} else {
			btn_back.setVisibility(View.VISIBLE);
			skipTag = "2";
		}
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_start_test.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(new Intent(TestStartActivity.this,
						TestOneActivity.class));
				// The event label differs from the skip handler's label, so the two actions can be
				// told apart in the analytics.
				MobclickAgent.onEvent(TestStartActivity.this, "testId", "userId="+App.USER_ID + ",channelId=" +App.channelId + "; 开始测试");
			}
		});
		tv_skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TestStartActivity.this, "testId", "userId="+App.USER_ID + ",channelId=" +App.channelId + "; 跳过测试");
                // Mirrors the back-key branch in onKeyDown, so a change to one should be made to
                // both.
                if("1".equals(skipTag)){
                	LocalDbApi.update("isTest", "false");
                	Intent intent=new Intent(TestStartActivity.this,HomeActivity.class);
            		startActivity(intent);
            		// Called right after startActivity, so the fade applies to this switch to
            		// HomeActivity instead of the default animation.
            		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            		finish();
                }else{
                	finish();
                }
			}
		});
	}

	@Override
	protected String setActivityName() {
		return "开始测试页";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here the same way as the skip link, so on a first-run launch ("1")
		// leaving by back also marks the test as done.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(skipTag)) {
				LocalDbApi.update("isTest", "false");
				Intent intent=new Intent(TestStartActivity.this,HomeActivity.class);
        		startActivity(intent);
        		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        		finish();
			} else {
				finish();
			}
		}
		// Returns false for every key, back included, so no key event is reported as consumed.
		return false;
	}
}
