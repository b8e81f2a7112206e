package com.taobao.top.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthActivity;

/**
 * Stands in for the Taobao TOP client. authorize opens no page: later, on the main looper, the
 * AuthActivity's listener gets the token a test or a run handed to setAccessToken, or else an
 * error.
 */
public class TopAndroidClient {

	private static TopAndroidClient client = new TopAndroidClient();
	private static AccessToken accessToken;

	public static void registerAndroidClient(Context context, String appKey, String appSecret, String redirectUri) {
	}

	public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
		return client;
	}

	/** Hands over the token the next authorize answers with; null takes it away. */
	public static void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/** 授权: the answer comes later on the main looper, so false: the screen stays. */
	public boolean authorize(final Activity activity) {
		final AccessToken token = accessToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				((AuthActivity) activity).onAuthorize(token);
			}
		});
		return false;
	}
}
