/*
 * Checks the taste screens with alice logged in: picking a user type from the server's grid,
 * saving taste sliders on back, and the quick style and type test that hands its choice back to
 * the caller. Each test checks the new value in App or LocalDbApi. It then logs in again or
 * reopens the screen to show the value comes back.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;

/** J99 user type, J100 taste sliders, J101 the quick style and type test. */
@RunWith(RobolectricTestRunner.class)
public class MyStyleActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	/** J99: the types come from the server; a tap sets the user's type. */
	@Test
	public void picksUserType() {
		MyStyleActivity a = Robolectric.buildActivity(MyStyleActivity.class).setup().get();
		Host.settle();
		GridView grid = (GridView) a.findViewById(R.id.gv_my_style);
		// The grid holds the eight types the server returns.
		assertEquals(8, grid.getAdapter().getCount());
		// Clicking position 3 sets the user type to 12.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		Host.settle();
		assertEquals("12", App.USER_TYPE);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// USER_TYPE is cleared and alice logs in again, so 12 has to come back from the server.
		App.USER_TYPE = "0";
		Host.login("alice@psb.test", "alice123");
		assertEquals("12", App.USER_TYPE);
	}

	/** J100: the sliders are saved on back and come back from the server. */
	@Test
	public void savesTasteSliders() {
		LikeMusicTypeActivity a = Robolectric.buildActivity(LikeMusicTypeActivity.class).setup().get();
		Host.settle();
		((SeekBar) a.findViewById(R.id.vsb_1)).setProgress(40);
		((SeekBar) a.findViewById(R.id.vsb_3)).setProgress(15);
		// Back sends the sliders before the screen finishes. The save toast and isFinishing are
		// both checked after settle.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertEquals("风格设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Slider 1 is also kept locally as step_1 in the LikeMusicTypeAc preferences.
		assertEquals(40, a.getSharedPreferences("LikeMusicTypeAc", 0).getInt("step_1", 0));
		assertEquals("false", LocalDbApi.getString("myUserId", ""));
		LikeMusicTypeActivity again = Robolectric.buildActivity(LikeMusicTypeActivity.class).setup().get();
		Host.settle();
		// On a new screen, untouched slider 0 reads 0 while sliders 1 and 3 come back at 40 and
		// 15.
		assertEquals(0, ((SeekBar) again.findViewById(R.id.vsb_0)).getProgress());
		assertEquals(40, ((SeekBar) again.findViewById(R.id.vsb_1)).getProgress());
		assertEquals(15, ((SeekBar) again.findViewById(R.id.vsb_3)).getProgress());
	}

	/** J101: style and type are sent together and given back with result code 9. */
	@Test
	public void setsStyleAndType() {
		TestUserStyleActivity a = Robolectric.buildActivity(TestUserStyleActivity.class).setup().get();
		Host.settle();
		// radioButton5 stays checked after r_pk is clicked, so the two buttons are in different
		// groups.
		a.findViewById(R.id.radioButton5).performClick();
		a.findViewById(R.id.r_pk).performClick();
		assertTrue(((RadioButton) a.findViewById(R.id.radioButton5)).isChecked());
		a.findViewById(R.id.btn_ok).performClick();
		Host.settle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13", App.USER_TYPE);
		// The style is stored as 3 and also returned as the musicStyle extra with result code 9.
		// The user type becomes 13.
		assertEquals(3, LocalDbApi.getInt("LikeMusicTypeAc", 0));
		assertEquals(9, shadowOf(a).getResultCode());
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("musicStyle", 0));
		assertTrue(a.isFinishing());
		// With the local style set back to 0, the reopened screen still checks both buttons.
		LocalDbApi.update("LikeMusicTypeAc", 0);
		TestUserStyleActivity again = Robolectric.buildActivity(TestUserStyleActivity.class).setup().get();
		Host.settle();
		assertTrue(((RadioButton) again.findViewById(R.id.r_pk)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.radioButton5)).isChecked());
	}
}
