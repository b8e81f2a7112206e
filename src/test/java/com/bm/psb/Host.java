package com.bm.psb;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.bm.psb.app.App;
import com.bm.psb.net.StaticField;
import com.bm.psb.ui.LoginActivity;
import com.taobao.top.android.TopAndroidClient;

import server.PsbServer;

/**
 * Brings up the stand-in server for the app under Robolectric, and waits for the app's requests,
 * which answer on threads of their own and post to the main looper.
 */
public class Host {

	private static boolean started;

	/** Starts the server once, on the port of the psb.site setting; resets it and the app's statics. */
	public static void start() throws Exception {
		if (!started) {
			PsbServer.start(new java.net.URL(System.getProperty("psb.site")).getPort());
			started = true;
		}
		PsbServer.reset();
		App.USER_ID = "0";
		ShareSDK.setShareResult(ShareSDK.RESULT_CANCEL);
		LocationClient.clearPosition();
		TopAndroidClient.setAccessToken(null);
	}

	/** Logs in through LoginActivity, as a user does, and returns App.USER_ID. */
	public static String login(String loginId, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(loginId);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		settle();
		return App.USER_ID;
	}

	/** Runs the main looper until no request of the app is in flight (10 s at most). */
	public static void settle() {
		await(() -> !busy());
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// a reply may start the next request: done only when it still holds after that
			if (done.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.getAsBoolean())
					return;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t == Thread.currentThread())
				continue;
			StackTraceElement[] stack = t.getStackTrace();
			// a request's thread that has started but not yet run
			if (stack.length == 0 && t.getName().startsWith("Thread-"))
				return true;
			for (StackTraceElement e : stack) {
				String c = e.getClassName();
				if (c.startsWith("com.bm.psb.net.") || c.startsWith("com.bm.psb.wsg.act.MessageService")
						|| c.startsWith("com.android.pc.ioc."))
					return true;
			}
		}
		return false;
	}

	/** Creates, starts and resumes the activity, then settle(). */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** The text of the TextView id under v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger put on v at (x, y), moved by (dx, dy) and lifted; then settle(). */
	public static void touch(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	/** Runs r while the server cannot be reached, until its requests have failed. */
	public static void offline(Runnable r) {
		String site = StaticField.SITE_CUSTOMS;
		StaticField.SITE_CUSTOMS = "http://127.0.0.1:1/psb/";
		try {
			r.run();
			settle();
		} finally {
			StaticField.SITE_CUSTOMS = site;
		}
	}

	/** A finger drawn from the middle of v by dy pixels. */
	public static void pull(View v, int dy) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 0, dy);
	}

	/** The texts a screen shows, in layout order. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
