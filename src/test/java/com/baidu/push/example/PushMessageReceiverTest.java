package com.baidu.push.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.ui.MyFriendsActivity;
import com.bm.psb.wsg.act.MessageActivity;

/** J83–J88: push start and channel registration, unbinding, pushed messages and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationExtend.NotifiyType = null;
	}

	private boolean bound() {
		return app.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("bind_flag", false);
	}

	/** Sends what the push service sends for a pushed message. */
	private Notification push(String message) {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", message));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(nm).getNotification(NotificationExtend.NotifiyId);
	}

	private static String msg(String type) {
		return "{\"title\":\"psb\",\"description\":\"Bob wrote\",\"custom_content\":{\"toUserId\":\"2\",\"type\":\"" + type + "\"}}";
	}

	/** J83, J84: logging in starts push; the bind result is stored and the channel registered with the server. */
	@Test
	public void loginBindsAndRegistersChannel() {
		Host.login("alice@psb.test", "alice123");
		Host.await(() -> ShadowLog.getLogsForTag(PushMessageReceiver.TAG).stream()
				.anyMatch(l -> l.msg.equals("绑定百度信息成功")));
		assertTrue(bound());
		assertFalse(App.channelId.isEmpty());
		assertEquals(App.channelId, LocalDbApi.getString("channelId", ""));
		assertEquals(App.baiduUserId, LocalDbApi.getString("baiduUserId", ""));
		assertEquals(App.baiduAppId, LocalDbApi.getString("baiduAppId", ""));
	}

	/** J85: only a successful unbind clears the bind flag. */
	@Test
	public void unbindClearsFlag() {
		Utils.setBind(app, true);
		new PushMessageReceiver().onUnbind(app, 1, "r1");
		assertTrue(bound());
		new PushMessageReceiver().onUnbind(app, 0, "r2");
		assertFalse(bound());
	}

	/** J86, J87: a chat message notifies and opens the message list. */
	@Test
	public void chatMessageNotifies() throws Exception {
		Notification n = push(msg("0"));
		assertEquals("psb", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Bob wrote", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("0", NotificationExtend.NotifiyType);
		n.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
	}

	/** J86, J87: a new-fan message opens the fans tab; a guest is asked to log in; back goes home. */
	@Test
	public void fanMessageOpensFansTab() throws Exception {
		Notification n = push(msg("1"));
		assertEquals("1", NotificationExtend.NotifiyType);
		n.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MyFriendsActivity.class.getName(), open.getComponent().getClassName());
		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, open).setup().get();
		Intent login = shadowOf(friends).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("loginSkip", 0));

		friends.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(friends).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(3, home.getIntExtra("select", 0));
		assertNull(NotificationExtend.NotifiyType);

		// a signed-in user sees the fans at once
		Host.login("alice@psb.test", "alice123");
		push(msg("1"));
		friends = Host.open(MyFriendsActivity.class, open);
		assertEquals(2, ((ListView) friends.findViewById(R.id.lv_my_friends)).getAdapter().getCount());
	}

	/** Bad JSON, an empty message, an unknown or missing type clear the shown notification and post none. */
	@Test
	public void badMessagesShowNothing() {
		push(msg("0"));
		assertNull(push("not json"));
		push(msg("0"));
		assertNull(push(""));
		push(msg("0"));
		assertNull(push(msg("7")));
		push(msg("0"));
		assertNull(push("{\"title\":\"psb\",\"description\":\"Bob wrote\"}"));
		assertNull(NotificationExtend.NotifiyType);
	}

	/** J88: the custom push screen shows the title and content it was given. */
	@Test
	public void customScreenShowsTexts() {
		Intent i = new Intent().putExtra("notification_title", "psb").putExtra("notification_content", "Bob wrote");
		CustomActivity a = Robolectric.buildActivity(CustomActivity.class, i).setup().get();
		assertEquals("psb\nBob wrote\n", Host.screen(a));
	}
}
