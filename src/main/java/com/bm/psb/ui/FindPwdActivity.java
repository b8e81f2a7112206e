/*
 * Lets the user ask for a password reset: the send button passes the entered account text to
 * DataService.ForgotPassword, and requestSuccess or requestFail shows a toast for that request,
 * closing the screen on success. A rightward drag of more than 200 pixels also closes it.
 */
package com.bm.psb.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.psb.R;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

public class FindPwdActivity extends MyActivity {

	private EditText et_accounts;
	private Button btn_back;

	/**
	 * oldX is the x of the latest press and newX that of the latest move; both keep their values
	 * between gestures.
	 */
	private int oldX;
	private int newX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_find_pwd);
		et_accounts = (EditText) findViewById(R.id.et_accounts);
		
		btn_back = (Button)findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
	}
	
	@Override
	public void onBtnClick(View view) {
			switch (view.getId()) {
			case R.id.btn_send_pwd:
				// The text is checked as entered, without trimming.
				if (Tools.isNull(et_accounts.getText().toString())) {
					showEditTextEmptyToast();
				} else {
					showPD();
					DataService.getInstance().ForgotPassword(handler_request,
							et_accounts.getText().toString());
				}
				break;
			default:
				// Any other button falls back to the shared handling in MyActivity.
				super.onBtnClick(view);
				break;
			}
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		if ("ForgotPassword".equals(sign)) {

			showToast(getString(R.string.success_fogerword));

			finishCurrentAc();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle data) {
		if ("ForgotPassword".equals(sign)) {
			showToast(getString(R.string.error_fogerword));
		}
	}

	@Override
	protected String setActivityName() {
		return "找回密码";
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press at x=50 that moves to x=260 gives 210, which is more than 200 pixels, so the
		// screen closes.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			oldX = (int) event.getX();
		} else if ((MotionEvent.ACTION_MOVE == event.getAction())) {
			newX = (int) event.getX();

		}
		if ((newX - oldX) > 200) {
			finishCurrentAc();
		}
		return super.onTouchEvent(event);
	}

}
