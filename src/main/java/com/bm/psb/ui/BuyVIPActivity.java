/*
 * Lets the user pick one of two membership tiers and buy it through DataService, reporting each
 * tap to Umeng analytics.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PaibiDialog;
import com.umeng.analytics.MobclickAgent;

public class BuyVIPActivity extends MyActivity {

	/**
	 * Tier sent with the purchase: 1 after tapping tv_300, 2 after tv_500; it stays 1 if neither
	 * is tapped.
	 */
	private int type = 1;
	private TextView tv_300, tv_500;

	private ImageView iv_listen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_buy_vip);
		initLayout();
	}

	private void initLayout() {

		tv_300 = (TextView) findViewById(R.id.tv_300);
		tv_500 = (TextView) findViewById(R.id.tv_500);
		iv_listen = (ImageView) findViewById(R.id.iv_listen);
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {

		case R.id.iv_listen:

			Intent intent = new Intent(this, MusicPlayActivity.class);
			startAc(intent);

			break;
		case R.id.tv_300:

			// Highlights the tapped tier and clears the other, so only one shows as selected.
			tv_300.setBackgroundResource(R.drawable.update_user_select);
			tv_500.setBackgroundResource(R.drawable.update_user_nomal);
			MobclickAgent.onEvent(this, "购买收藏家");
			type = 1;
			break;

		case R.id.tv_500:

			tv_500.setBackgroundResource(R.drawable.update_user_select);
			tv_300.setBackgroundResource(R.drawable.update_user_nomal);
			MobclickAgent.onEvent(this, "购买唱片行老板");
			type = 2;
			break;

		case R.id.btn_pay:
			MobclickAgent.onEvent(this, "确认购买会员");
			Buycurrencyracket();
			break;

		default:
			super.onBtnClick(v);
			break;
		}
	}

	private void Buycurrencyracket() {
		showPD();
		// type goes out as the string "1" or "2". The reply comes back through handler_request to
		// requestSuccess or requestFail with sign "Buycurrencyracket".
		DataService.getInstance().Buycurrencyracket(handler_request, App.USER_ID,
				String.valueOf(type));
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("Buycurrencyracket".equals(sign)) {
			// The tier name is taken from type as it stands when the reply arrives, so tapping the
			// other tier while the request runs changes the name shown.
			Tools.Toast(this, getString(R.string.success_updata_level, 1 == type ? "收藏家" : "唱片行老板"));

		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

		// Any failed request opens PaibiDialog, whose click listener does nothing.
		new PaibiDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		}).show();
	}

	@Override
	protected String setActivityName() {
		return "购买会员";
	}

}
