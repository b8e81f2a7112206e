/*
 * Changes the logged-in user's password. It checks the three inputs and sends the old and new
 * password through DataService. On success it turns off auto-login, opens LoginActivity with the
 * new password and closes this screen.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdActivity extends MyActivity {

	private EditText et_old_pwd, et_new_pwd_0, et_new_pwd_1;

	private ImageView iv_listen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_change_pwd);
		initLayout();
	}

	private void initLayout() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd_0 = (EditText) findViewById(R.id.et_new_pwd_0);
		et_new_pwd_1 = (EditText) findViewById(R.id.et_new_pwd_1);
		iv_listen = (ImageView) findViewById(R.id.iv_listen);
	}

	@Override
	public void onBtnClick(View v) {

		if (R.id.btn_save == v.getId()) {
			MobclickAgent.onEvent(this, "确认修改");
			UpdatePassword();

		} else if (R.id.iv_listen == v.getId()) {

			Intent intent = new Intent(this, MusicPlayActivity.class);
			startAc(intent);
		} else {
			super.onBtnClick(v);
		}
	}

	private void UpdatePassword() {

		// Checks run in order: empty fields first, then whether both new entries match. The
		// request is sent only when both checks pass.
		if (Tools.isNull(et_old_pwd.getText().toString(), et_new_pwd_0.getText()
				.toString(), et_new_pwd_1.getText().toString())) {

			showEditTextEmptyToast();

		} else if (!Tools.judgeStringEquals(et_new_pwd_0.getText().toString(), et_new_pwd_1
				.getText().toString())) {

			showToast(getString(R.string.error_two_pwd_not_same));
		} else {

			showPD();
			// Only the first new-password field is sent, since the check above made both equal;
			// the reply comes back with sign "UpdatePassword".
			DataService.getInstance().UpdatePassword(handler_request, App.USER_ID,
					et_old_pwd.getText().toString(), et_new_pwd_0.getText().toString());
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("UpdatePassword".equals(sign)) {

			showToast(getString(R.string.success_change_pwd));

			// 退出当前账号，显示登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			// Reads the field again at reply time, so it must still hold the password that was
			// sent.
			intent.putExtra("newPwd", et_new_pwd_0.getText().toString());
			startActivity(intent);

			SharedPreferences preferences = getSharedPreferences("user_info",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Clearing is_auto_login in user_info keeps the next start from logging in
			// automatically.
			editor.putBoolean("is_auto_login", false);
			editor.commit();

			finish();
			// Applies a fade transition as this screen closes.
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected String setActivityName() {
		return "修改密码";
	}

}
