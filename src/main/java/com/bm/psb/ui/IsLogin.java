/*
 * Decides at construction whether to send the user to the login screen or to log in again from
 * saved credentials. The constructor runs autoLogin at once, so creating an IsLogin is the whole
 * call. A stored "isLogin" of "false", or none at all, opens LoginActivity. Otherwise the
 * "user_info" preferences choose an account login or a third-party login, and the result goes to
 * the caller's handler_request.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

public class IsLogin {

	Context ctx;
	Handler handler_request;
	private String user_name;
	private String user_pwd;
	
	// 第三方内容
	private String  LoginId,thirdType,nickName,Sex;
	private boolean is_auto_login;
	
	private String isLogin;

	public IsLogin(Context ctx, Handler handler_request) {
		this.ctx = ctx;
		this.handler_request = handler_request;
		autoLogin();
	}

	/**
	 * 自动/一键 登录
	 */
	private void autoLogin() {
		// The "false" default makes a missing key count as logged out.
		isLogin = LocalDbApi.getString("isLogin", "false");
		if("false".equals(isLogin)){
			Intent intent = new Intent(ctx, LoginActivity.class);
			intent.putExtra("loginSkip", 1);
			ctx.startActivity(intent);
		}else{
			// 自动登录 
			SharedPreferences sharedPreferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				// Account login wins when both account and third-party keys are stored.
				// An account login keeps its account in "user_email"; "user_name" is the nickname.
				if(sharedPreferences.contains("user_email")){
					user_name = sharedPreferences.getString("user_email", "");
					user_pwd = sharedPreferences.getString("user_pwd", "");
					// For an account login the flag defaults to off, so a record without it does
					// not log in.
					is_auto_login = sharedPreferences.getBoolean("is_auto_login", false);
					if (!Tools.isNull(user_name,user_pwd) && is_auto_login) {
						// The coordinates are sent as strings here. ThirdDoLogin below takes them
						// as they are, with an empty string in its fifth argument.
						DataService.getInstance().DoLogin(handler_request, user_name, user_pwd, App.USER_LONGITUDE + "", App.USER_LATITUDE + ""); 
					}
				}else if(sharedPreferences.contains("LoginId")){
					LoginId = sharedPreferences.getString("LoginId", "");
					thirdType = sharedPreferences.getString("thirdType", "");
					nickName = sharedPreferences.getString("nickName", "");
					Sex = sharedPreferences.getString("Sex", "");
					// For a third-party login the flag defaults to on, so a record without it
					// still logs in.
					is_auto_login = sharedPreferences.getBoolean("is_auto_login", true);
					if (!Tools.isNull(LoginId,thirdType,nickName,Sex) && is_auto_login) {
						DataService.getInstance().ThirdDoLogin(handler_request, LoginId, thirdType, nickName, "", Sex, App.USER_LONGITUDE, App.USER_LATITUDE, App.channelId);
					}
				}
			}
		}
	}
}
