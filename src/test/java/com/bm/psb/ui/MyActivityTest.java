/*
 * Checks behaviour shared by the screens, with alice logged in. It covers the progress dialog
 * around a request, the slide and fade transitions on opening a screen and on going back, and
 * closing a screen with a rightward swipe. BuyVIPActivity and FindPwdActivity serve as the sample
 * screens.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.view.CustomProgressDialog;

/** J112: what every screen does — back, transitions, the progress dialog, the swipe to close. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	/**
	 * Builds a touch at x with y fixed at 400, both down time and event time now, and no meta
	 * state.
	 */
	private static MotionEvent touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, 400, 0);
	}

	@Test
	public void behavesAsABaseScreen() {
		BuyVIPActivity vip = Robolectric.buildActivity(BuyVIPActivity.class).setup().get();
		vip.findViewById(R.id.btn_pay).performClick();
		Dialog pd = ShadowDialog.getLatestDialog();
		// The dialog shows while the pay request is pending. It is dismissed once settle lets that
		// request finish.
		assertTrue(pd instanceof CustomProgressDialog && pd.isShowing());
		Host.settle();
		assertFalse(pd.isShowing());

		vip.findViewById(R.id.iv_listen).performClick();
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.push_right_in, shadowOf(vip).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.alpha_out, shadowOf(vip).getPendingTransitionExitAnimationResourceId());

		// Back finishes the screen with the reverse pair of animations: alpha_in entering and
		// push_left_out leaving.
		vip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(vip.isFinishing());
		assertEquals(R.anim.alpha_in, shadowOf(vip).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_left_out, shadowOf(vip).getPendingTransitionExitAnimationResourceId());

		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		// From x 50, a move to 150 (100 px) does not close the screen, but a move to 260 (210 px)
		// does. The closing distance lies between those two.
		find.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50));
		find.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
		assertFalse(find.isFinishing());
		find.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260));
		assertTrue(find.isFinishing());
	}
}
