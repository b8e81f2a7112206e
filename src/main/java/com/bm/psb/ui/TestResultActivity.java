/*
 * Shows the stored test answers: year, genre, color with "色" added back, and style. Completing
 * stores isTest as "true", logs an analytics event and opens HomeActivity. Retesting logs its own
 * event and restarts at TestStartActivity. Back behaves like completing, minus the event.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class TestResultActivity extends MyActivity {

	private TextView tv_retest;
	private TextView tv_complete;
	private TextView tv_year;
	private TextView tv_genre;
	private TextView tv_color;
	private TextView tv_style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_result);
		Tools.finishActivity();
		LocalDbApi.init(TestResultActivity.this);
		tv_retest = (TextView) findViewById(R.id.tv_retest);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_genre = (TextView) findViewById(R.id.tv_genre);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_style = (TextView) findViewById(R.id.tv_style);
		// Missing answers show as empty text. The color was stored without its "色" suffix, so the
		// suffix is appended here.
		tv_year.setText(LocalDbApi.getString("userTestYear", ""));
		tv_genre.setText(LocalDbApi.getString("userTestGenre", ""));
		tv_color.setText(LocalDbApi.getString("userTestColor", "") + "色");
		tv_style.setText(LocalDbApi.getString("userTestStyle", ""));
		tv_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event label carries the current user id and channel id along with the
				// action.
				MobclickAgent.onEvent(TestResultActivity.this, "testId", "userId=" + App.USER_ID + ",channelId=" + App.channelId + "; 完成测试");
				LocalDbApi.update("isTest", "true");
				Intent intent = new Intent(TestResultActivity.this,
						HomeActivity.class);
				TestResultActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
				finish();

			}
		});

		tv_retest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TestResultActivity.this, "testId", "userId=" + App.USER_ID + ",channelId=" + App.channelId + "; 重新测试");
				TestResultActivity.this.startAc(new Intent(
						TestResultActivity.this, TestStartActivity.class));
				finish();
			}
		});

	}

	@Override
	protected void requestSuccess(String sign, Bundle arg1) {

	}

	@Override
	protected void requestFail(String sign, Bundle arg1) {

	}

	@Override
	protected String setActivityName() {
		return "测试结果页";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as tv_complete apart from the analytics event. The method returns
		// false for every key, so it never marks any key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocalDbApi.update("isTest", "true");
			Intent intent = new Intent(this, HomeActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			finish();
		}
		return false;
	}

}
