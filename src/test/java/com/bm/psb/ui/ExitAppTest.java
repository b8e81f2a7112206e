/*
 * Checks the double-back exit on the home screen. The first back key press only shows a toast and
 * leaves the activity running; the second finishes it and kills the app's own process.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.os.Process;
import android.view.KeyEvent;

import com.bm.psb.Host;

@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** J13: the first back on Home only warns; a second one within 2 s closes the app and its process. */
	@Test
	public void backTwiceExits() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The key handler is called directly rather than through key dispatch, and the same event
		// object serves for both presses.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
