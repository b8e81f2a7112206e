/*
 * Signs a user in either with an account and password or through a third-party platform, then
 * records the session and leaves for the home screen or back to the caller. A password login goes
 * from onClick through judgeData to DataService.DoLogin. A ShareSDK login goes authorize →
 * onComplete, which caches the profile map on disk → handleMessage → ThirdDoLogin → avatar
 * download → DataService.ThirdDoLogin. A Taobao login goes from the TOP AuthorizeListener to
 * getTaobaoPhoto and then into that same avatar step. Every path ends in requestSuccess or
 * requestFail keyed by a request sign, and they share the LoginId, thirdType, nickName, Sex and
 * isAuthor fields plus the "user_info" preferences.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.ApkUpdate;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.Taobaobean;
import com.bm.psb.listener.BaseImageLoadingListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.BitmapBase64;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.Tools;
import com.bm.psb.util.UpdateApkManager;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthActivity;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends AuthActivity implements Handler.Callback,PlatformActionListener,View.OnClickListener {

	private static final String TAG = "taobao";
	/**
	 * Message codes that the platform callbacks post through UIHandler, so that handleMessage
	 * shows the toasts and starts the follow-up login.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	/**
	 * True when the platform already had a stored user and no fresh profile was fetched. In that
	 * case imageLoadingListener keeps img_base64 as it is instead of encoding the downloaded
	 * picture.
	 */
	private boolean isAuthor=false;
	
	private LinearLayout ibn_login_renren;
	private LinearLayout ibn_login_weixin;
	private LinearLayout ibn_login_taobao;
	private LinearLayout ibn_login_sina;
	
	private TextView tv_forget;
	private TextView tv_register;
	private TextView tv_login;
	private Button btn_back;
	private EditText et_password;
	private EditText et_username;

	private String etUserName;
	private String etUserPass;
	/**
	 * Account remembered from the previous password login; requestSuccess compares it with the new
	 * one to decide whether the cached head picture belongs to someone else.
	 */
	private String etSaveUserName;	
	/**
	 * TOP client for the app key; AuthActivity obtains it through getTopAndroidClient for the
	 * Taobao authorization.
	 */
	private TopAndroidClient client = TopAndroidClient.getAndroidClientByAppKey(App.appKey);

	private String LoginId;
	private String thirdType;
	private String nickName;
	private String photoUrl;
	private String Sex;
	private String img_base64;
	/**
	 * A value of 1 from the caller means a successful login just finishes this screen instead of
	 * opening HomeActivity.
	 */
	private int loginSkip = 0;
	private Intent intent;
	private UpdateApkManager updateApkManager;
	private SharedPreferences preferences;

	private boolean is_auto_login;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		
		initView();
		LocalDbApi.init(this);
		intent = getIntent();
		// A missing extra gives 0, which means the normal route to HomeActivity.
		loginSkip = intent.getIntExtra("loginSkip", 0);
	}

	
	private void initView() {
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login = (TextView) findViewById(R.id.tv_login);
		
		ibn_login_weixin = (LinearLayout) findViewById(R.id.ibn_login_weixin);
		ibn_login_renren = (LinearLayout) findViewById(R.id.ibn_login_renren);
		ibn_login_sina = (LinearLayout) findViewById(R.id.ibn_login_sina);
		ibn_login_taobao = (LinearLayout) findViewById(R.id.ibn_login_taobao);
		btn_back = (Button) findViewById(R.id.btn_back);
		
		tv_forget.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		ibn_login_weixin.setOnClickListener(this);
		ibn_login_renren.setOnClickListener(this);
		ibn_login_sina.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		et_username = (EditText)findViewById(R.id.et_username);
		et_password = (EditText)findViewById(R.id.et_password);
		
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The same stored account fills both fields: one stays fixed for the later comparison, the
		// other is overwritten by the next typed login.
		etSaveUserName = preferences.getString("user_email", "");
		etUserName = preferences.getString("user_email", "");
		// After a password change ChangePwdActivity hands the new one in "newPwd".
		etUserPass = getIntent().hasExtra("newPwd") ? getIntent().getStringExtra("newPwd") : preferences.getString("user_pwd", "");
		et_username.setText(etUserName);
		et_password.setText(etUserPass);
	}
	
	/**
	 * Runs when no update is offered or a non-login request fails. It clears the "exits" flag so
	 * onResume stops closing this screen, initialises ShareSDK and records the screen size.
	 */
	private void havaNet(){

		ShareSDK.initSDK(this);
		SharedPreferences sharedPreferences = getSharedPreferences("exits",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("boolean", false);
		editor.commit();
		
		getScreenWidht();
	}
	
	protected void onResume() {
		SharedPreferences sharedPreferences = getSharedPreferences("exits",
				Context.MODE_PRIVATE);
		// Another screen can set this flag to make the login screen close itself as soon as it
		// comes back to the front.
		boolean booleanS = sharedPreferences.getBoolean("boolean", false);
		if (booleanS) {
			finish();
		}
		super.onResume();
	}

	
	private void getScreenWidht() {
		DisplayMetrics dm = new DisplayMetrics();
		// Stores the display size in App statics for use elsewhere; reading it needs the window
		// manager, so it waits until the activity exists.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		App.SCREEN_HEIGHT = dm.heightPixels;
		App.SCREEN_WIDHT = dm.widthPixels;
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_login:
			// Fields are trimmed and a null Editable becomes "", so judgeData always receives two
			// non-null strings.
			MobclickAgent.onEvent(this, "乐潮帐号登录");
			etUserName = et_username.getText() != null
					? et_username.getText().toString().trim() : "";

			etUserPass = et_password.getText() != null
					? et_password.getText().toString().trim() : "";
	
			judgeData(etUserName,etUserPass);
			break;
		case R.id.tv_forget:
			MobclickAgent.onEvent(this, "忘记密码");
			startAc(new Intent(this, FindPwdActivity.class));
			break;
		case R.id.tv_register:
			MobclickAgent.onEvent(this, "注册");
			startAc(new Intent(this,RegisterActivity.class));
			break;
		case R.id.ibn_login_sina://新浪
			MobclickAgent.onEvent(this, "新浪登录");
			// thirdType records the platform for the server and for onComplete: "3" Sina, "2"
			// Renren, "1" the TencentWeibo platform opened from the weixin layout, "4" Taobao.
			thirdType="3";
			authorize(ShareSDK.getPlatform(this, SinaWeibo.NAME));
			break;
		case R.id.ibn_login_renren://人人
			MobclickAgent.onEvent(this, "人人登录");
			thirdType="2";
			authorize(ShareSDK.getPlatform(this, Renren.NAME));
			break;
			
		case R.id.ibn_login_weixin:	//腾讯微博
			MobclickAgent.onEvent(this, "腾讯登录");
			thirdType="1";
			authorize(ShareSDK.getPlatform(this, TencentWeibo.NAME));
			break;
		case R.id.ibn_login_taobao:	//淘宝
			MobclickAgent.onEvent(this, "淘宝登录");
			thirdType="4";
			try {
				// A true result from the TOP client closes this screen; the token later arrives in
				// the listener from getAuthorizeListener.
				boolean isSuccess = client.authorize(this);
				if (isSuccess) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
	private void judgeData(String etUserName, 
			String etUserPass) {
		
		// An empty account or password only shows a toast, and no request is sent.
		if(Tools.isNull(etUserName, etUserPass)){
			showEditTextEmptyToast();
			return;
		}
		DoPS8Login(etUserName, etUserPass);
	}

	private void DoPS8Login(String etUserName,String etUserPass) {
		showPD();
		// Longitude and latitude are sent as strings; the answer comes back in requestSuccess or
		// requestFail under the sign "DoLogin".
		DataService.getInstance().DoLogin(handler_request,
				etUserName, etUserPass, App.USER_LONGITUDE+"",App.USER_LATITUDE+"");
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// A platform that still holds a valid session with a user id skips the profile fetch.
		// ThirdDoLogin then has to find that user's profile in the disk cache written by an
		// earlier onComplete, and if none is there no login request is sent.
		if(plat.isValid()){
			LoginId = plat.getDb().getUserId();
			Log.i("sso","LoginId "+LoginId);
			if(LoginId!=null){
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName());
				return;
			}
		}
		plat.setPlatformActionListener(this);
		
		// SSO is switched off, so ShareSDK uses its own authorization page, and showUser(null)
		// asks for the signed-in user's own profile, which is returned through onComplete.
		plat.SSOSetting(false);
		//获取用户资料
		plat.showUser(null);
	}
	
	
	/** 登录 */
	private void login(String plat) {
		// Sent through UIHandler so the toast and ThirdDoLogin run in handleMessage under
		// MSG_LOGIN.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * Fills nickName, photoUrl and Sex from the profile cached under "login_<platform>_"+LoginId,
	 * then starts the avatar download. The server request itself is sent from imageLoadingListener
	 * once the image finishes or fails.
	 */
	private void ThirdDoLogin(){
		showPD();
		if("3".equals(thirdType)){
			
			//新浪微博
			HashMap<String,Object> infoMap = (HashMap<String,Object>) FileUtil.getObject("login_sina_"+LoginId);
			if(infoMap!=null){
			
				nickName = infoMap.get("name")!=null?infoMap.get("name").toString():"";
				photoUrl = infoMap.get("avatar_large")!=null?infoMap.get("avatar_large").toString():"";
				Sex = infoMap.get("gender")!=null?infoMap.get("gender").toString():"";
				App.imageLoader.loadImage(photoUrl, imageLoadingListener);
			}
		
		
		}else if("2".equals(thirdType)){
			
			//人人网
			HashMap<String,Object> infoMap = (HashMap<String,Object>) FileUtil.getObject("login_renren_"+LoginId);
		
			if(infoMap!=null){
			
				nickName = infoMap.get("name")!=null?infoMap.get("name").toString():"";
				HashMap<String,String> basicInformation = (HashMap<String,String>) infoMap.get("basicInformation");
				Sex = basicInformation.get("sex")!=null?basicInformation.get("sex").toString():"";
				// Renren gives "MALE" or something else; anything other than "MALE", including a
				// missing value, becomes "f".
				if(Sex.equals("MALE")){
					Sex = "m";
				}else{
					Sex = "f";
				}
				List<HashMap<String,String>> avatar = (List<HashMap<String, String>>) infoMap.get("avatar");
				if(!Tools.isEmptyList(avatar)){
					// Only the third avatar size is used. With a one- or two-entry list photoUrl
					// keeps whatever it held before, and only an empty list clears it.
					if(avatar.size()>=3 && avatar.get(2)!=null){
						photoUrl = avatar.get(2).get("url").toString();
					}
				}else{
					photoUrl = "";
				}
				App.imageLoader.loadImage(photoUrl, imageLoadingListener);
			}
		
		
		}else if("1".equals(thirdType)){
			
			//腾讯微博
			HashMap<String,Object> infoMap = (HashMap<String,Object>) FileUtil.getObject("login_tencent_"+LoginId);
			if(infoMap!=null){
			
				nickName = infoMap.get("nick")!=null?infoMap.get("nick").toString():"";
				photoUrl = infoMap.get("head")!=null?infoMap.get("head").toString():"";
				String sex = infoMap.get("sex")!=null?infoMap.get("sex").toString():"";
				// Tencent reports sex as "1" for male; every other value maps to "f". "/120" is
				// appended to the head URL to request that image size.
				if(sex.equals("1")){
					Sex = "m";
				}else{
					Sex = "f";
				}
				App.imageLoader.loadImage(photoUrl+"/120", imageLoadingListener);
			}
		
		
		}else if("4".equals(thirdType)){
			
			//淘宝
			LoginInfo loginInfo = (LoginInfo) FileUtil.getObject("login_taobao_"+LoginId);
	
			if(loginInfo!=null){
				
				nickName = loginInfo.getNickName()!=null?loginInfo.getNickName():"";
				photoUrl = loginInfo.getUserPhoto()!=null?loginInfo.getUserPhoto():"";
				String sex = loginInfo.getUserSex()!=null?loginInfo.getUserSex():"";
				if(sex.equals("1")){
					Sex = "m";
				}else{
					Sex = "f";
				}
	
				App.imageLoader.loadImage(photoUrl, imageLoadingListener);
			}
		
		}
	}
	
	
	/**
	 * Finishes a third-party login once the avatar step ends. It saves the picture as
	 * img_head.jpg, converts it to Base64 unless isAuthor is set, and sends ThirdDoLogin with ""
	 * when no image text exists.
	 */
	private BaseImageLoadingListener imageLoadingListener = new BaseImageLoadingListener() {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				Tools.storeInSD(loadedImage, "img_head.jpg");
				// The bitmap is recycled right after saving, so only the file copy is used after
				// this point.
				loadedImage.recycle();
				
				if(!isAuthor){
					img_base64 = BitmapBase64.imgToBase64(StaticField.SDCARD_PATH+"/img_head.jpg");
				}
			}
			// Without a picture (none given, or it failed to load) the login goes on without a photo.
			if(Tools.isNull(img_base64)){
				img_base64 = "";
			}
			showPD();
			DataService.getInstance().ThirdDoLogin(handler_request,
					LoginId,thirdType, nickName, img_base64,Sex, App.USER_LONGITUDE,App.USER_LATITUDE,App.channelId);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failed download takes the same path with no bitmap, so the login still goes out
			// with an empty or earlier photo.
			onLoadingComplete(imageUri, view, null);
		}
	};
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND:
			{
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_LOGIN:
			{
				
				Toast.makeText(this, getString(R.string.logining, msg.obj), Toast.LENGTH_SHORT).show();
				// This is the cached-session path, so the picture is not re-encoded;
				// MSG_AUTH_COMPLETE below clears the flag because a fresh profile was fetched.
				isAuthor = true;
				ThirdDoLogin();
			}
			break;
		case MSG_AUTH_CANCEL:
			{
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_AUTH_ERROR:
			{
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_AUTH_COMPLETE:
			{
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				isAuthor = false;
				ThirdDoLogin();
			}
			break;
		}
		// Returning false leaves the message to any other handling UIHandler may do.
		return false;
	}
	
	/**
	 * Used after a successful login only to refresh the local img_head.jpg from the server's photo
	 * URL; it sends nothing.
	 */
	private BaseImageLoadingListener doLoginImageLoadingListener = new BaseImageLoadingListener() {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				Tools.storeInSD(loadedImage, "img_head.jpg");
				loadedImage.recycle();

			}
		}
	};
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("GetVersionUpdate".equals(sign)) {
			@SuppressWarnings("unchecked")
			ArrayList<ApkUpdate> apkUpdates = (ArrayList<ApkUpdate>) bundle
					.getSerializable("result");
			// An empty list, a null first entry or an invalid URL all fall back to havaNet, and
			// only a real URL opens the update dialog.
			if(!Tools.isEmptyList(apkUpdates)){
				ApkUpdate apkUpdate = apkUpdates.get(0);
				if(apkUpdate!=null && Tools.isUrl(apkUpdate.getVersionUrl())){
					updateApkManager.setApkUrl(apkUpdate.getVersionUrl());
					updateApkManager.showUpdatDialog();
				}else{
					havaNet();
				}
			}else{
				havaNet();
			}
			
		}else if ("DoLogin".equals(sign)||"ThirdDoLogin".equals(sign)) {

			ArrayList<LoginInfo> logins = (ArrayList<LoginInfo>) bundle
					.getSerializable("result");
			// An empty result list means nothing is stored and the screen stays open.
			if(!Tools.isEmptyList(logins)){
				App.isUpdateUserInfo = true;
				LoginInfo login = logins.get(0);
				
				App.USER_ID = login.getUserId();
				App.USER_NAME = login.getNickName();
				App.USER_EMAIL = login.getUserEmail();
				App.USER_TYPE = login.getUserTypeId();
				// The membership label maps to level 1, 2 or 3; any other label gives 0.
				if(login.getUserIsMember().equals("发烧友")){
					App.USER_LEVEL=1;
				}else if(login.getUserIsMember().equals("收藏家")){
					App.USER_LEVEL=2;
				}else if(login.getUserIsMember().equals("唱片行老板")){
					App.USER_LEVEL=3;
				}else {
					App.USER_LEVEL=0;
				}
				
				SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				// SharedPreferences applies clear() before the puts at commit, whatever the call
				// order. Afterwards only the keys written below remain, so a third-party login
				// drops the saved password and a password login drops the third-party identity.
				editor.clear();

				FileUtil.saveObject(login, "user_login_info");
				
				if("ThirdDoLogin".equals(sign)){
					editor.remove("user_email");
					editor.putString("LoginId", LoginId);
					editor.putString("thirdType", thirdType);
					editor.putString("nickName", nickName);
					editor.putString("Sex", Sex);
					editor.putBoolean("is_auto_login", true);
					editor.commit();
					
					App.imageLoader.loadImage(login.getUserPhoto(), doLoginImageLoadingListener);
				}else{
					// Logging in with a different account than last time deletes the old head
					// picture, so the previous user's photo is not shown.
					if(!etUserName.equals(etSaveUserName)){
						Tools.delPhoto("img_head.jpg");
					}
					editor.remove("LoginId");
					editor.putString("user_email", etUserName);
					editor.putString("user_pwd", etUserPass);
					editor.putString("Sex", Sex);
					editor.putString("userBirth", login.getUserBirth());
					editor.putString("userAddress", login.getUserAddress());
					editor.putBoolean("is_auto_login", true);
					editor.commit();
					
					App.imageLoader.loadImage(login.getUserPhoto(), doLoginImageLoadingListener);
				}
				// A user id of "0" does not notify the player service of the login.
				if(!"0".equals(App.USER_ID)){
					App.serviceIntent.putExtra("play_action", PlayerService.ACTION_USER_LOGIN);
					startService(App.serviceIntent);
				}
				
				LocalDbApi.update("isLogin", "true");
				if (loginSkip ==1) {
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
					intent.putExtra("skipID", 3);
					startAc(intent);
					finish();
				}
				
				//开启百度云推送服务
				PushManager.startWork(getApplicationContext(),
		                0,
		                Utils.getMetaValue(LoginActivity.this, "api_key"));
			}

		}else if ("getTaobaoPhoto".equals(sign)) {//获取头像
			// Written without clear(), so any other keys stay. The identity is saved before the
			// photo result is checked, so auto-login is set up even when the result is null.
			SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.remove("user_email");
			editor.putString("LoginId", LoginId);
			editor.putString("thirdType", thirdType);
			editor.putString("nickName", nickName);
			if(Tools.isNull(Sex)){
				editor.putString("Sex", "0");
			}else{
				editor.putString("Sex", Sex);
			}
			editor.putBoolean("is_auto_login", true);
			editor.commit();
			
			Taobaobean loginInfo = (Taobaobean) bundle.getSerializable("result");
			if (loginInfo!=null) {
				
				LoginInfo logins = new LoginInfo();
				logins.setNickName(nickName);
				logins.setLoginId(LoginId);
				// An empty Sex (always the case after the Taobao listener) is stored as "0", which
				// ThirdDoLogin later maps to "f".
				if(Tools.isNull(Sex)){
					logins.setUserSex("0");
				}else{
					logins.setUserSex(Sex);
				}
				logins.setUserPhoto(loginInfo.getUser_pic_url());
				FileUtil.saveObject(logins, "login_taobao_"+LoginId);
				 
				String thirdPhoto = loginInfo.getUser_pic_url();
				// The Taobao photo goes through the shared listener, which converts it and sends
				// ThirdDoLogin with thirdType "4".
				App.imageLoader.loadImage(thirdPhoto, imageLoadingListener);
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	 // Only the password login shows the server's message. A failed Taobao photo lookup still
	 // saves the identity, and every other failed sign runs havaNet.
	 if (Tools.judgeStringEquals(sign, "DoLogin")) {
			Tools.Toast(this, bundle.getString("msg"));
		}else if ("getTaobaoPhoto".equals(sign)) {
			
			SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("LoginId", LoginId);
			editor.putString("thirdType", thirdType);
			editor.putString("nickName", nickName);
			editor.putString("Sex", Sex);
			editor.putBoolean("is_auto_login", true);
			editor.commit();
		}else {
		
			havaNet();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// The platform's stored account is dropped before reporting, so a retry does not take the
		// cached-session path in authorize.
		arg0.removeAccount();
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL;
		UIHandler.sendMessage(msg, this);
		
	}
	

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Tools.Log("lg", "arg2 === "+arg2);
		if("3".equals(thirdType)){
			LoginId = arg2.get("id")+"";
			FileUtil.saveObject(arg2,"login_sina_"+LoginId);
		}else if("2".equals(thirdType)){
			LoginId = arg2.get("id")+"";
			FileUtil.saveObject(arg2,"login_renren_"+LoginId);
		}else if("1".equals(thirdType)){
			// Tencent identifies users by "openid" rather than "id". The +"" turns a missing key
			// into the text "null".
			LoginId = arg2.get("openid")+"";
			FileUtil.saveObject(arg2,"login_tencent_"+LoginId);
		}
		
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg0.removeAccount();
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected String setActivityName() {
		return " 登录";
	}

	@Override
	protected TopAndroidClient getTopAndroidClient() {
		return client;
	}
	
	@Override
	protected AuthorizeListener getAuthorizeListener() {
		return new AuthorizeListener() {
			// Runs after Taobao authorization. The sub-account id and nick are used when present,
			// with the main account's as fallback. Sex is set empty, and isAuthor is cleared so
			// the photo fetched next is Base64-encoded.
			public void onComplete(AccessToken accessToken) {
				Log.d(TAG, "callback");
				Map<String, String> mapData = accessToken.getAdditionalInformation();
				thirdType="4";
				LoginId = mapData.get("sub_taobao_user_id");
				if (LoginId ==null) {
					LoginId = mapData.get("taobao_user_id");
				}
				Sex="";
				
				nickName = mapData.get("sub_taobao_user_nick");
				if (nickName==null) {
					nickName = mapData.get("taobao_user_nick");
				}
				String r2_expires = mapData.get("r2_expires_in");
				
				Date start = accessToken.getStartDate();
				// The refresh lifetime is in seconds and is added to the token's start time in
				// milliseconds; for example, 86400 gives a date one day after the start.
				Date end = new Date( start.getTime()+Long.parseLong(r2_expires)*1000);
				
				isAuthor = false;
				DataService.getInstance().getTaobaoPhoto(handler_request, LoginId);
			}

			@Override
			public void onError(AuthError error) {
				// Authorization errors and exceptions are only logged, so the screen stays as it
				// is with no toast.
				Log.e(TAG, error.getErrorDescription());
			}

			@Override
			public void onAuthException(AuthException exception) {
				Log.e(TAG, exception.getMessage());
			}
		};
	}
}
