/*
 * Shows and toggles the user's bindings to Tencent Weibo, Renren and Sina Weibo through ShareSDK.
 * On start, and after each completed authorization, judgeAutnorize checks every platform. An
 * authorized platform fetches its own profile, while an unauthorized one gets a "未绑定" result at
 * once. Both outcomes travel as message 16, 17 or 18 to handlert, which sets the matching label
 * and color. Tapping a row unbinds an authorized platform on the spot, or else starts
 * authorization through authorize, whose shared platformActionListener saves the returned profile
 * to a file and then refreshes the labels.
 */
package com.bm.psb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bm.psb.R;
import com.bm.psb.util.FileUtil;

import java.util.HashMap;

public class BindingActivity extends MyActivity {

	/**
	 * One row per platform; taps on them reach onBtnClick by view id.
	 */
	private LinearLayout ll_binding_tencent, ll_binding_sina, ll_binding_renren;

	// 当前点击的键
	private String thirdType;

	/**
	 * Each label shows the nickname when bound, or "未绑定" otherwise; it is written through handlert
	 * or directly in onBtnClick.
	 */
	private TextView tv_binding_tencent, tv_binding_sina, tv_binding_renren;

	/**
	 * LoginId holds the account key of the last profile that platformActionListener saved.
	 */
	private String LoginId, nickName, photoUrl, Sex;
	// 按钮
	private Button btn_back;
	// 绑定所在布局id
	private LinearLayout ll_bangding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_binding);
		initView();
		// Runs after initView because the messages it posts to handlert write to the labels found
		// there.
		judgeAutnorize();
	}

	private void initView() {
		ll_binding_tencent = (LinearLayout) findViewById(R.id.ll_binding_tencent);
		ll_binding_sina = (LinearLayout) findViewById(R.id.ll_binding_sina);
		ll_binding_renren = (LinearLayout) findViewById(R.id.ll_binding_renren);
		tv_binding_tencent = (TextView) findViewById(R.id.tv_binding_tencent);
		tv_binding_sina = (TextView) findViewById(R.id.tv_binding_sina);
		tv_binding_renren = (TextView) findViewById(R.id.tv_binding_renren);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * 授权回调接口
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		// Failures and cancels are ignored, so the labels keep their previous state.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {

			// The platform of the callback tells where the profile goes, even when another row was
			// tapped meanwhile. Tencent's key comes from "openid", the others from "id". A missing
			// value becomes the text "null" in the file name.
			if (SinaWeibo.NAME.equals(arg0.getName())) {
				LoginId = arg2.get("id") + "";
				FileUtil.saveObject(arg2, "login_sina_" + LoginId);
			} else if (Renren.NAME.equals(arg0.getName())) {
				LoginId = arg2.get("id") + "";
				FileUtil.saveObject(arg2, "login_renren_" + LoginId);
			} else if (TencentWeibo.NAME.equals(arg0.getName())) {
				LoginId = arg2.get("openid") + "";
				FileUtil.saveObject(arg2, "login_tencent_" + LoginId);
			}
			// Refreshes all three labels. This also replaces the listener on the now authorized
			// platform and asks for its profile again, so the label text comes from that second
			// request.
			judgeAutnorize();

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}
	};

	/**
	 * Created with the activity on the main thread, so its default Looper is the main one and
	 * label updates posted from SDK callbacks run there. msg.what picks the platform: 16 Tencent,
	 * 17 Renren, 18 Sina; obj is a Bundle holding isValid and name.
	 */
	public Handler handlert = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle b = (Bundle) msg.obj;
			boolean isValid = b.getBoolean("isValid");
			String name = b.getString("name");

			// A valid account shows its name in fenhong_c, otherwise "未绑定" in gray_et; any other
			// what value changes nothing.
			if (msg.what == 16) {
				if (isValid) {
					tv_binding_tencent.setText(name);
					tv_binding_tencent.setTextColor(getResources().getColor(
							R.color.fenhong_c));
				} else {
					tv_binding_tencent.setText("未绑定");
					tv_binding_tencent.setTextColor(getResources().getColor(
							R.color.gray_et));

				}

			} else if (msg.what == 17) {
				if (isValid) {
					tv_binding_renren.setText(name);
					tv_binding_renren.setTextColor(getResources().getColor(
							R.color.fenhong_c));
				} else {
					tv_binding_renren.setText("未绑定");
					tv_binding_renren.setTextColor(getResources().getColor(
							R.color.gray_et));
				}

			} else if (msg.what == 18) {

				if (isValid) {
					tv_binding_sina.setText(name);
					tv_binding_sina.setTextColor(getResources().getColor(
							R.color.fenhong_c));
				} else {
					tv_binding_sina.setText("未绑定");
					tv_binding_sina.setTextColor(getResources().getColor(
							R.color.gray_et));

				}
			}
		}
	};

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onBtnClick(View v) {

		super.onBtnClick(v);
		switch (v.getId()) {
		case R.id.ll_binding_tencent:
			thirdType = "1";
			Platform tencent = ShareSDK.getPlatform(this,
					TencentWeibo.NAME);
			// A bound platform is unbound locally with removeAccount and its label is reset at
			// once, with no profile request; an unbound one goes to authorize.
			if (tencent.isValid()) {
				tencent.removeAccount();
				tv_binding_tencent.setText("未绑定");
				tv_binding_tencent.setTextColor(getResources().getColor(
						R.color.gray_et));
			} else {
				authorize(ShareSDK.getPlatform(this, TencentWeibo.NAME));
			}
			break;
		case R.id.ll_binding_sina:
			thirdType = "3";
			Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sinaWeibo.isValid()) {
				sinaWeibo.removeAccount();
				tv_binding_sina.setText("未绑定");
				tv_binding_sina.setTextColor(getResources().getColor(
						R.color.gray_et));
			} else {
				authorize(ShareSDK.getPlatform(this, SinaWeibo.NAME));
			}
			break;
		case R.id.ll_binding_renren:
			thirdType = "2";
			Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
			if (renren.isValid()) {
				renren.removeAccount();
				tv_binding_renren.setText("未绑定");
				tv_binding_renren.setTextColor(getResources().getColor(
						R.color.gray_et));
			} else {
				authorize(ShareSDK.getPlatform(this, Renren.NAME));
			}
			break;

		default:
			super.onBtnClick(v);
			break;
		}
	}

	// 判断三方登录是否授权
	@SuppressWarnings("unchecked")
	private void judgeAutnorize() {
		// Each of the three blocks posts its message directly when not authorized, or else from
		// the profile callback, which posts nothing on error or cancel and so leaves that label as
		// it was.
		Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		if (tencent.isValid()) {
			// showUser(null) asks for the authorized account's own profile. The result reaches
			// onComplete below, which posts message 16; the listener is set first, so the reply
			// cannot reach the one that authorize set.
			tencent.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Message msg1 = new Message();
					msg1.what = 16;
					Bundle b1 = new Bundle();
					b1.putBoolean("isValid", arg0.isValid());
					// Tencent's nickname is read from "nick", while Renren and Sina use "name"; a
					// missing key yields the text "null".
					b1.putString("name", arg2.get("nick") + "");
					msg1.obj = b1;
					handlert.sendMessage(msg1);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			tencent.showUser(null);
		} else {
			Message msg1 = new Message();
			msg1.what = 16;
			Bundle b1 = new Bundle();
			// isValid is false here, so the handler shows "未绑定" whatever the name.
			b1.putBoolean("isValid", tencent.isValid());
			b1.putString("name", "未绑定");
			msg1.obj = b1;
			handlert.sendMessage(msg1);
		}
		Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
		if (renren.isValid()) {
			renren.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Message msg2 = new Message();
					msg2.what = 17;
					Bundle b2 = new Bundle();
					b2.putBoolean("isValid", arg0.isValid());
					b2.putString("name", arg2.get("name") + "");
					msg2.obj = b2;
					handlert.sendMessage(msg2);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			renren.showUser(null);
		} else {
			Message msg2 = new Message();
			msg2.what = 17;
			Bundle b2 = new Bundle();
			b2.putBoolean("isValid", renren.isValid());
			b2.putString("name", "未绑定");
			msg2.obj = b2;
			handlert.sendMessage(msg2);
		}
		Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (sinaWeibo.isValid()) {
			sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Message msg3 = new Message();
					msg3.what = 18;
					Bundle b3 = new Bundle();
					b3.putBoolean("isValid", arg0.isValid());
					b3.putString("name", arg2.get("name") + "");
					msg3.obj = b3;
					handlert.sendMessage(msg3);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			sinaWeibo.showUser(null);
		} else {
			Message msg3 = new Message();
			msg3.what = 18;
			Bundle b3 = new Bundle();
			b3.putBoolean("isValid", sinaWeibo.isValid());
			b3.putString("name", "未绑定");
			msg3.obj = b3;
			handlert.sendMessage(msg3);
		}

	}

	// 设置授权
	private void authorize(Platform plat) {
		// Already authorized accounts are left alone and no profile request is made.
		if (plat.isValid()) {

			return;
		}
		// The shared listener is attached before showUser so that its result reaches the
		// save-and-refresh path in platformActionListener.
		plat.setPlatformActionListener(platformActionListener);

		boolean SSO = true;
		plat.SSOSetting(SSO);
		plat.showUser(null);

	}

}
