package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the Baidu push SDK. startWork answers as the push service does: a RECEIVE
 * broadcast to the app with the bind result. The ids come from the api key and the package.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String pkg = context.getPackageName();
		String appid = String.valueOf(String.valueOf(apiKey).hashCode() & 0x7fffffff);
		String userId = String.valueOf((pkg + "/" + apiKey).hashCode() & 0xffffffffL);
		String channelId = String.valueOf((apiKey + "/" + pkg).hashCode() & 0xffffffffL);
		String content = "{\"response_params\":{\"appid\":\"" + appid + "\",\"user_id\":\""
				+ userId + "\",\"channel_id\":\"" + channelId + "\"}}";

		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(pkg);
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	/** Notifications are shown by the app itself, so the builder is kept nowhere. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
