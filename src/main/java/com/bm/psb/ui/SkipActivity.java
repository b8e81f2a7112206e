/*
 * Hub screen whose two image buttons lead to different places depending on the integer extra
 * skipID: 3 opens home tabs, 4 opens the user's song and product collections with counts, 5 opens
 * the settings pages and allows logout. onCreate records the login flag from the identity extra.
 * For mode 4, onResume requests both collection lists. requestSuccess turns the replies into
 * counters and keeps each reply Bundle so the click handlers can pass it on to the list screens.
 * Logout goes through a confirm dialog that clears third-party accounts and the stored password,
 * then sends the user to the login screen.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.ProductCollectBean;
import com.bm.psb.net.DataService;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.Tools;
import com.bm.psb.view.LogOutDialog;

import java.util.ArrayList;

public class SkipActivity extends MyActivity implements OnClickListener {
	/**
	 * Selects the mode: 3, 4 or 5. It is 0 when the extra is missing, and then the layout keeps
	 * its default icons and taps on iv_left or iv_right match no branch.
	 */
	private int skipID;
	private ImageView iv_skip_music;
	private Button btn_exist;
	/**
	 * ivLeft:我的收藏导航（左） ivRight：我的收藏导航（右） 绑定分别显示数字LinearLayout、TextView
	 */
	private TextView tv_my_music, tv_my_shop;
	private LinearLayout ll_my_shop, ll_my_music;
	private ImageView iv_left, iv_right;
	/**
	 * @rl_title:标题
	 */
	private RelativeLayout rl_title;
	private LogOutDialog dialog;
	private String isIdentity;

	private String otherUserID;// 他人userId
	/**
	 * Whole reply Bundles of the last non-empty song and product list requests, forwarded
	 * unchanged as the "music" and "shop" extras.
	 */
	private Bundle musicBundle;
	private Bundle shopBundle;

	String pkgName;
	Resources resource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = this.getResources();
		pkgName = this.getPackageName();
		setContentView(R.layout.ac_skip);
		Intent intent = getIntent();
		skipID = intent.getIntExtra("skipID", 0);
		otherUserID = intent.getStringExtra("otherUserID");
		LocalDbApi.init(this);
		// Only the exact identity "visitor" stores isLogin as "false". Any other value, or no
		// extra at all, stores "true", and getCollectData later checks this flag.
		if (intent.getStringExtra("identity") != null
				&& "visitor".equals(intent.getStringExtra("identity"))) {
			LocalDbApi.update("isLogin", "false");
		} else {
			LocalDbApi.update("isLogin", "true");
		}
		// Must come after setContentView, because initView looks up every view in the inflated
		// layout.
		initView();
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_skip_music = (ImageView) findViewById(R.id.iv_skip_music);
		btn_exist = (Button) findViewById(R.id.btn_exist);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_my_shop = (LinearLayout) findViewById(R.id.ll_my_shop);
		ll_my_music = (LinearLayout) findViewById(R.id.ll_my_music);
		tv_my_music = (TextView) findViewById(R.id.tv_my_music);
		tv_my_shop = (TextView) findViewById(R.id.tv_my_shop);
		iv_skip_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAc(new Intent(SkipActivity.this, MusicPlayActivity.class));
			}
		});
		// Each mode swaps both icons. Only mode 5 also shows the exit button and the title bar, so
		// btn_exist can only be reached in that mode.
		if (3 == skipID) {
			iv_left.setBackgroundResource(R.drawable.skip_shopping_selector);
			iv_right.setBackgroundResource(R.drawable.skip_music_selector);
		} else if (4 == skipID) {
			iv_left.setBackgroundResource(R.drawable.skip_shopping_selector_1);
			iv_right.setBackgroundResource(R.drawable.skip_music_selector_1);
		} else if (5 == skipID) {
			iv_left.setBackgroundResource(R.drawable.setting_people_selector);
			iv_right.setBackgroundResource(R.drawable.setting_system_selector);
			btn_exist.setVisibility(View.VISIBLE);
			rl_title.setVisibility(View.VISIBLE);
		}
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		btn_exist.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so the counters are fetched again after the
		// user returns from a collection list.
		if (4 == skipID) {
			if (otherUserID != null) {
				// 访问其他人所有收藏的数量
				getCollectData(otherUserID);
			} else {
				getCollectData(App.USER_ID);
			}
		}
	}

	/**
	 * 我的收藏：音乐及购物收藏数量显示
	 */
	private void getCollectData(String userId) {
		// 登录验证
		if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {// 用户未登录
			showLD();
		} else {
			showPD();
			/** 获取用户收藏的歌曲列表 **/
			DataService.getInstance().GetCollectSing(handler_request, userId, 1);
			/** 获取用户收藏的搭配产品列表 **/
			DataService.getInstance().GetUserCollocationOf(handler_request, userId, 1);
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle arg1) {
		// Each reply is matched by its sign string. Any sign not listed here is ignored.
		if ("GetCollectSing".equals(sign)) {// 获取用户收藏的歌曲列表
			@SuppressWarnings("unchecked")
			ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) arg1
					.getSerializable("result");
			// An empty or null list hides the counter and drops the bundle of an earlier resume,
			// so the list screen asks for its own.
			if (!Tools.isEmptyList(dataTracks)) {
				String total = (String) arg1.getSerializable("total");
				musicBundle = arg1;
				// As for the products, a missing or "null" total falls back to the list size.
				if ("null".equals(total) || total == null) {
					total = String.valueOf(dataTracks.size());
				}
				// total must be a decimal integer string, because parseInt throws on anything
				// else. Example: total "12" sets USER_MUSIC_FACTOR to 12 and shows "12". A null
				// total with 3 tracks shows "3".
				App.USER_MUSIC_FACTOR = Integer.parseInt(total);
				tv_my_music.setText(new StringBuilder().append(total).toString());
				ll_my_music.setVisibility(View.VISIBLE);
			} else {
				musicBundle = null;
				ll_my_music.setVisibility(View.GONE);
			}
		} else if ("DeleteSingCollect".equals(sign)) {// 删除歌曲
		} else if ("GetMySongsShanInfo".equals(sign)) {// 默认列表第一首歌曲详情
		} else if ("GetUserCollocation_of".equals(sign)) {// 获取用户收藏的搭配产品列表
			@SuppressWarnings("unchecked")
			ArrayList<ProductCollectBean> dataTracks = (ArrayList<ProductCollectBean>) arg1
					.getSerializable("result");
			if (!Tools.isEmptyList(dataTracks)) {
				String total = (String) arg1.getSerializable("total");
				shopBundle = arg1;
				// Unlike songs, a total of "0" also falls back to the list size: total "0" with 2
				// products shows "2". The product total is never parsed, so any other string is
				// shown as it is.
				if ("0".equals(total) || "null".equals(total) || total == null) {
					int size = dataTracks.size();
					tv_my_shop.setText(new StringBuilder().append(size).toString());
				} else {
					tv_my_shop.setText(new StringBuilder().append(total).toString());
				}
				ll_my_shop.setVisibility(View.VISIBLE);
			} else {
				shopBundle = null;
				ll_my_shop.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle arg1) {

	}

	@Override
	protected String setActivityName() {
		// Page name follows whether another user's collection is shown.
		return otherUserID != null ? "小伙伴的收藏导航页" : "我的收藏导航页";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exist:
			// The listener runs only when the dialog confirms. It stores isLogin "false", removes
			// the account from each of the three ShareSDK platforms that reports itself valid,
			// then calls resetView. The dialog is kept in a field so onDestroy can dismiss it.
			dialog = new LogOutDialog(SkipActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					LocalDbApi.update("isLogin", "false");
					Platform qzoneRR = ShareSDK.getPlatform(SkipActivity.this,
							Renren.NAME);
					if (qzoneRR.isValid()) {
						qzoneRR.removeAccount();
					}
					Platform qzoneQQ = ShareSDK.getPlatform(SkipActivity.this,
							TencentWeibo.NAME);
					if (qzoneQQ.isValid()) {
						qzoneQQ.removeAccount();
					}
					Platform qzoneSina = ShareSDK.getPlatform(SkipActivity.this,
							SinaWeibo.NAME);
					if (qzoneSina.isValid()) {
						qzoneSina.removeAccount();
					}
					// 个人设置
					resetView();
				}
			});
			dialog.show();
			break;
		case R.id.iv_left:
			// Mode 3 opens HomeActivity with select 1 (iv_right passes 2) and finishes this
			// screen, so Back does not return here.
			if (3 == skipID) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("select", 1);
				SkipActivity.this.startAc(intent);
				SkipActivity.this.finish();
			} else if (4 == skipID) {
				Intent intent = new Intent(this, MyCollectShoppingActivity.class);
				// shopBundle is null until a non-empty shopping reply has arrived, and after an
				// empty one.
				intent.putExtra("shop", shopBundle);
				// otherUserID is null when the user views their own collection, so the list screen
				// gets the same owner as the counts.
				intent.putExtra("otherUserID", otherUserID);
				SkipActivity.this.startAc(intent);
			} else if (5 == skipID) {
				Intent intent = new Intent(this, SettingsPersonActivity.class);
				SkipActivity.this.startAc(intent);
			}
			break;
		case R.id.iv_right:
			if (3 == skipID) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("select", 2);
				SkipActivity.this.startAc(intent);
				SkipActivity.this.finish();
			} else if (4 == skipID) {
				Intent intent = new Intent(this, MyCollectActivity.class);
				intent.putExtra("music", musicBundle);
				intent.putExtra("otherUserID", otherUserID);
				SkipActivity.this.startAc(intent);
			} else if (5 == skipID) {
				SkipActivity.this.startAc(new Intent(SkipActivity.this,
						SettingsSystemActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing on destroy keeps a dialog that is still showing from outliving its window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 个人设置处理
	 */
	private void resetView() {
		Log.e("user_pwd", "resetView");
		// Keeps the account identity but clears the stored password and auto-login.
		SharedPreferences user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		Editor editor = user_info.edit();

		// An account login wins over a third-party one. If both user_email and LoginId exist, only
		// this branch runs. Values written back unchanged have no effect; only the blank password
		// and is_auto_login change.
		if (user_info.contains("user_email")) {
			String user_email = user_info.getString("user_email", null);
			String user_pwd = user_info.getString("user_pwd", null);
			editor.putString("user_email", user_email);
			editor.putString("user_pwd", "");
			editor.putBoolean("is_auto_login", false);
		} else if (user_info.contains("LoginId")) {
			String LoginId = user_info.getString("LoginId", null);
			String thirdType = user_info.getString("thirdType", null);
			String nickName = user_info.getString("nickName", null);
			String Sex = user_info.getString("Sex", null);
			editor.putString("LoginId", LoginId);
			editor.putString("thirdType", thirdType);
			editor.putString("nickName", nickName);
			editor.putString("Sex", Sex);
			editor.putBoolean("is_auto_login", false);
		}

		// commit writes the edits synchronously before the login screen starts and reads them.
		editor.commit();

		// 个人信息处理
		LoginInfo info = (LoginInfo) FileUtil.getObject("user_login_info");
		info.setUserPassword("");
		FileUtil.saveObject(info, "user_login_info");

		// 推送处理
		DataService.getInstance().AndroidUpdateDevNum(handler_request,
				App.USER_ID, "", "", "");

		/** 登录 **/
		startActivity(new Intent(this, LoginActivity.class));
		// Login starts first and this screen finishes, so Back from login does not return to
		// settings.
		finish();

		App.USER_ID = "0";
		// HomeActivity.INSTANCE must already exist here. The home handler is sent message 9 after
		// the user id has been reset.
		HomeActivity.INSTANCE.homeHandler.sendEmptyMessage(9);

		// Fade transition for the switch to the login screen, applied right after startActivity
		// and finish.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

	}

}
