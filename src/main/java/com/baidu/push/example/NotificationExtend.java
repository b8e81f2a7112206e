/*
 * Builds and posts status-bar notifications for incoming push messages, and registers a custom
 * notification layout with the push service. The constructor prepares one reusable Notification
 * with icon, ticker, sound and auto-cancel. showNotificationMessage fills it in for each message
 * and posts it, and cancelNotification removes it. Every post and cancel uses the same id, so this
 * class keeps at most one such notification on screen.
 */
package com.baidu.push.example;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.bm.psb.R;
import com.bm.psb.ui.MyFriendsActivity;
import com.bm.psb.wsg.act.MessageActivity;

/**
 * @description NotificationManager
 */
public class NotificationExtend {
	/**
	 * Shared id for posting, cancelling and the custom builder; posting again with it replaces the
	 * earlier notification instead of adding a new one.
	 */
	public static int NotifiyId = 0x1234;
	/**
	 * Holds the type of the last posted notification, "0" or "1", and is reset to null on cancel;
	 * it is static, so every instance shares it.
	 */
	public static String NotifiyType = null;
	private Context context;
	private NotificationManager mManager;
	private Notification mNotification;

	public NotificationExtend(Context mContext) {
		this.context = mContext;
		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.tickerText = mContext.getResources().getString(
				R.string.app_name);
		mNotification.defaults |= Notification.DEFAULT_SOUND;//声音提示
		// This is an assignment, not an OR, so it replaces any existing flags; auto-cancel removes
		// the notification when it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	public void showNotificationMessage(String title, String conetnt,
			String pushtype, String pushfromuserid) {

		mNotification.when = System.currentTimeMillis();
		// Only types "0" and "1" post anything; any other value, including null, just sets the
		// timestamp. Type "0" opens the message screen and "1" the friends screen, each with the
		// sender id and type as extras.
		if("0".equals(pushtype)){
			Intent i = new Intent(context, MessageActivity.class);// 意图，跳转到指定的Activity
			i.putExtra("pushId", pushfromuserid);
			i.putExtra("pushFlag", pushtype);
			i.putExtra("push", "0");
			// PendingIntent 指即将要发生的意图
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotifiyType = "0";
			mNotification.tickerText = conetnt;
			mNotification.setLatestEventInfo(context, title, conetnt, pendingIntent);
			mManager.notify(NotifiyId, mNotification);
		}else if("1".equals(pushtype)){
			Intent i = new Intent(context, MyFriendsActivity.class);// 意图，跳转到指定的Activity
			i.putExtra("pushId", pushfromuserid);
			i.putExtra("pushFlag", pushtype);
			i.putExtra("push", "1");
			// PendingIntent 指即将要发生的意图
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotifiyType = "1";
			mNotification.tickerText = conetnt;
			mNotification.setLatestEventInfo(context, title, conetnt, pendingIntent);
			mManager.notify(NotifiyId, mNotification);
		}
	}

	public void showNotification() {
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.bpush_notification_custom_builder,R.id.notification_icon, R.id.notification_title,R.id.notification_text); //定制不同的remoteview
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE| Notification.DEFAULT_SOUND);
		cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
		PushManager.setNotificationBuilder(context, NotifiyId, cBuilder);
	}

	public void cancelNotification() {
		try {
			NotifiyType = null;
			Log.d("wsg", "NotificationExtend"+"  "+"cancelNotification");
			mManager.cancel(NotifiyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
