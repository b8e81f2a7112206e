/*
 * Builds the whole HomeActivity, finds its PeopleViewPageFragment, and checks the header text and
 * the screen that each shortcut starts, first as a guest and then after Host.login. people() sets
 * the home field and tap() reads it, so people must run before tap. Each people() call builds a
 * fresh HomeActivity, so a login between two calls shows up in the second view.
 */
package com.bm.psb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.MyCollectShoppingActivity;
import com.bm.psb.ui.MyFriendsActivity;
import com.bm.psb.ui.MySongsShanActivity;
import com.bm.psb.ui.SettingsPersonActivity;
import com.bm.psb.ui.SettingsSystemActivity;
import com.bm.psb.wsg.act.MessageActivity;

/** J89 my profile header, J90 the People tab's shortcuts (Home tab 3). */
@RunWith(RobolectricTestRunner.class)
public class PeopleViewPageFragmentTest {

	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Searches Home's top-level fragments; if no PeopleViewPageFragment is among them, the
	 * AssertionError fails the test.
	 */
	private View people() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle();
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof PeopleViewPageFragment)
				return f.getView();
		throw new AssertionError();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a view, checks the screen it opens and gives its intent. */
	private Intent tap(View v, int id, Class<?> screen) {
		v.findViewById(id).performClick();
		// getNextStartedActivity takes the oldest start still queued, so each tap checks the
		// activity it caused only if every earlier start was taken too.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** J89: the logged-in user's header from the server; a guest's header. */
	@Test
	public void showsHeader() {
		View guest = people();
		assertEquals("游客", text(guest, R.id.my_name));
		// The guest's my_info line is GONE, not only empty.
		assertEquals(View.GONE, guest.findViewById(R.id.my_info).getVisibility());

		Host.login("alice@psb.test", "alice123");
		View v = people();
		assertEquals("Alice", text(v, R.id.my_name));
		assertEquals("女，Shanghai", text(v, R.id.my_info));
		assertEquals(View.VISIBLE, v.findViewById(R.id.my_info).getVisibility());
		assertEquals("2", text(v, R.id.tv_shopping_num));
		assertEquals("12", text(v, R.id.tv_music_num));
	}

	/** J90: each shortcut's screen; a guest is sent to log in. */
	@Test
	public void opensShortcuts() {
		View guest = people();
		// A guest's settings tap goes to login with loginSkip 1, while listening to music needs no
		// login.
		assertEquals(1, tap(guest, R.id.btn_setting, LoginActivity.class).getIntExtra("loginSkip", 0));
		tap(guest, R.id.btn_listen_music, MusicPlayActivity.class);

		Host.login("alice@psb.test", "alice123");
		View v = people();
		tap(v, R.id.btn_message, MessageActivity.class);
		tap(v, R.id.ll_friends, MyFriendsActivity.class);
		// The collect and song-list shortcuts both pass skipID 4.
		assertEquals(4, tap(v, R.id.ll_collect, MyCollectShoppingActivity.class).getIntExtra("skipID", 0));
		assertEquals(4, tap(v, R.id.ll_gedan, MySongsShanActivity.class).getIntExtra("skipID", 0));
		// Once logged in, the same settings button opens the system settings instead of login.
		tap(v, R.id.btn_setting, SettingsSystemActivity.class);
		tap(v, R.id.ll_my_info, SettingsPersonActivity.class);
		tap(v, R.id.my_photo, SettingsPersonActivity.class);
		tap(v, R.id.btn_listen_music, MusicPlayActivity.class);
	}
}
