/*
 * Handles broadcasts from the push service: a pass-through message becomes a local notification,
 * and a bind result is parsed for the app id, user id and channel id. Those ids go into static
 * fields on App and into the local database, and the bound flag is set when the error code is 0.
 * When all three ids are present, they are sent to the server with the current user id.
 * handler_request only logs the outcome of that call. onBind and onUnbind do the same bookkeeping
 * for callers that already have the values.
 */
package com.baidu.push.example;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.net.DataService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * PushMessageReceiver 推送消息的BroadcastReceiver. 必须为public
 **/
public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = "wsg";

	AlertDialog.Builder builder;
	/**
	 * Receives the reply to the device-registration request; a what of 1 is logged as success and
	 * anything else as failure.
	 */
	public Handler handler_request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				Log.d(PushMessageReceiver.TAG,"绑定百度信息成功");
			}else{
				Log.d(PushMessageReceiver.TAG,"绑定百度信息失败");
			}			
		}
	};

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		LocalDbApi.init(context);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString("message_string");
			Log.i(TAG, "message: " + message);

			// 透传消息的处理：解析后显示通知
			String title = null;
			String content = null;
			String pushtype = null;
			String pushfromuserid = null;
			// A null or empty message skips parsing, so pushtype stays null and no notification is
			// shown; the same happens when custom_content is missing.
			if (message != null && !"".equals(message)) {
				try {
					JSONObject customJson = new JSONObject(message);
					title = customJson.optString("title");// 标题
					content = customJson.optString("description");// 内容
					// A missing custom_content throws JSONException, so the type stays null.
					JSONObject custom_content = customJson.getJSONObject("custom_content");
					pushfromuserid = custom_content.optString("toUserId");
					pushtype = custom_content.optString("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			NotificationExtend mNotificationExtend = new NotificationExtend(
					context);
			// 当有多条通知，会清理原有的Notification，只显示一条最新的
			mNotificationExtend.cancelNotification(); 
			mNotificationExtend.showNotificationMessage(title,
					content, pushtype, pushfromuserid);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {

			// The error code is read from the "error_msg" extra and defaults to 0 when absent,
			// which counts as a successful bind below.
			int errorCode = intent.getIntExtra("error_msg",
					0);
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}

			String appid = null;
			String userId = null;
			String chnanelId = null;
			if (content != null && !"".equals(content)) {
				JSONObject jsonObject;
				JSONObject response_params = null;
				try {
					jsonObject = new JSONObject(content);
					// optJSONObject returns null when the key is missing; the optString call then
					// throws, the broad catch swallows it, and all three ids stay null.
					response_params = jsonObject
							.optJSONObject("response_params");
					appid = response_params.optString("appid");
					userId = response_params.optString("user_id");
					chnanelId = response_params.optString("channel_id");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (errorCode == 0) {
				Utils.setBind(context, true);
			}

			String responseString = "onBind errorCode=" + errorCode
					+ " appid=" + appid + " userId=" + userId
					+ " channelId=" + chnanelId;
			Log.d(PushMessageReceiver.TAG, "绑定百度信息 : " + responseString);

			// Each id is stored only if it was parsed, so a partial result still updates the
			// values it has.
			if (chnanelId != null) {
				App.channelId = chnanelId;
				LocalDbApi.update("channelId", chnanelId);
			}
			if (userId != null) {
				App.baiduUserId = userId;
				LocalDbApi.update("baiduUserId", userId);
			}
			if (appid != null) {
				App.baiduAppId = appid;
				LocalDbApi.update("baiduAppId", appid);
			}
			// Registration with the server needs all three ids; for example, a reply without a
			// channel id still stores the app id and user id locally but sends nothing.
			if (appid != null && userId != null && chnanelId != null) {
				DataService.getInstance().AndroidUpdateDevNum(handler_request,
						App.USER_ID, appid, userId, chnanelId);
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
		}
	}

	/**
	 * Same bookkeeping as the bind branch of onReceive, but with the values passed in and the
	 * request id added to the log.
	 */
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(PushMessageReceiver.TAG, "绑定百度信息 : " + responseString);
		if (errorCode == 0) {
			// 绑定成功
			Utils.setBind(context, true);
		}
		if (channelId != null) {
			App.channelId = channelId;
			LocalDbApi.update("channelId", channelId);
		}
		if (userId != null) {
			App.baiduUserId = userId;
			LocalDbApi.update("baiduUserId", userId);
		}
		if (appid != null) {
			App.baiduAppId = appid;
			LocalDbApi.update("baiduAppId", appid);
		}
		if (appid != null && userId != null && channelId != null) {
			DataService.getInstance().AndroidUpdateDevNum(handler_request,
					App.USER_ID, appid, userId, channelId);
		}
	}

	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		if (errorCode == 0) {
			// Clears the bound flag only on a zero error code; the ids stored in App and the
			// database are left unchanged.
			Utils.setBind(context, false);
		}
	}

}
