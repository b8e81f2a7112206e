/*
 * Hosts LeftMenuFragment in a bare FragmentActivity and checks it first as a guest (name, hidden
 * coin line, login redirects), then after a login, where resuming the activity makes the same view
 * show the user's name, level and coins and open the like and style screens.
 */
package com.bm.psb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.ui.LikeMusicTypeActivity;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.ui.MyStyleActivity;

import server.PsbServer;

/** J15: the left menu, hosted as its callers would host it. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** A guest sees 游客 and is sent to log in; after a login the resumed menu shows the user. */
	@Test
	public void showsGuestThenUser() throws Exception {
		// setup creates, starts and resumes the activity; the controller is kept so the activity
		// can be paused and resumed after the login.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity a = c.get();
		LeftMenuFragment f = new LeftMenuFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// The commit is only queued; running the pending transactions adds the fragment now, so
		// getView is not null on the next line.
		a.getSupportFragmentManager().executePendingTransactions();
		View v = f.getView();
		assertEquals("游客", ((TextView) v.findViewById(R.id.my_name)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.my_paibi).getVisibility());
		v.findViewById(R.id.my_photo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// As a guest the like icon also goes to LoginActivity, and carries loginSkip set to 1.
		v.findViewById(R.id.iv_like).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("loginSkip", 0));

		// The server credits 30 coins to user id 1 before the login, which the menu then shows as
		// 拍币30.
		PsbServer.credit("1", 30);
		Host.login("alice@psb.test", "alice123");
		c.pause().resume();
		assertEquals("Alice", ((TextView) v.findViewById(R.id.my_name)).getText().toString());
		assertEquals("发烧友", ((TextView) v.findViewById(R.id.my_level)).getText().toString());
		assertEquals("拍币30", ((TextView) v.findViewById(R.id.my_paibi)).getText().toString());
		v.findViewById(R.id.iv_like).performClick();
		assertEquals(LikeMusicTypeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.iv_style).performClick();
		assertEquals(MyStyleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
