/*
 * Opens SkipActivity with different intent extras and checks which layout it shows and where its
 * buttons lead. skipID 3 sends the side buttons to HomeActivity tabs. skipID 5 shows settings
 * links and a logout dialog. skipID 4 shows collection counts, with otherUserID switching to
 * another user's counts and identity "visitor" sending to login. Each open builds a fresh activity
 * and settles. clicked returns the intent its click started, consuming it.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.view.LogOutDialog;

/** J113 and J54: the navigation hub, as its intent (skipID, otherUserID, identity) reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Builds a SkipActivity from the given intent and settles, so data-driven views are filled
	 * before the test reads them.
	 */
	private static SkipActivity open(Intent i) {
		SkipActivity a = Robolectric.buildActivity(SkipActivity.class, i).setup().get();
		Host.settle();
		return a;
	}

	private static String text(SkipActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent started by the click, or null if none; the shadow removes it, so the next
	 * read sees a later start.
	 */
	private static Intent clicked(SkipActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** J113: skipID 3 switches the home tabs, skipID 5 opens the settings and offers the logout. */
	@Test
	public void navigatesToHomeTabsAndSettings() {
		SkipActivity a = open(new Intent().putExtra("skipID", 3));
		// With skipID 3, the left button opens HomeActivity on select 1 and the right on select 2.
		// After the left click the hub finishes, so a new one is opened for the right click.
		Intent home = clicked(a, R.id.iv_left);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("select", 0));
		assertTrue(a.isFinishing());
		a = open(new Intent().putExtra("skipID", 3));
		assertEquals(2, clicked(a, R.id.iv_right).getIntExtra("select", 0));

		a = open(new Intent().putExtra("skipID", 5));
		// skipID 5 shows both the exit button and the title bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_exist).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_title).getVisibility());
		assertEquals(SettingsPersonActivity.class.getName(), clicked(a, R.id.iv_left).getComponent().getClassName());
		assertEquals(SettingsSystemActivity.class.getName(), clicked(a, R.id.iv_right).getComponent().getClassName());
		assertEquals(MusicPlayActivity.class.getName(), clicked(a, R.id.iv_skip_music).getComponent().getClassName());
		// The exit button only shows a LogOutDialog; confirming it is covered in
		// SettingsSystemActivityTest.
		a.findViewById(R.id.btn_exist).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LogOutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** J54: skipID 4 counts the collected songs and products and opens both lists; a visitor goes to the login. */
	@Test
	public void countsCollectionsAndOpensThem() {
		// Alice is logged in because skipID 4 counts the signed-in user's collections.
		Host.login("alice@psb.test", "alice123");
		SkipActivity a = open(new Intent().putExtra("skipID", 4));
		assertEquals("12", text(a, R.id.tv_my_music));
		assertEquals("2", text(a, R.id.tv_my_shop));
		// Loading the counts also stores the song total, 12, in App.USER_MUSIC_FACTOR.
		assertEquals(12, App.USER_MUSIC_FACTOR);
		Intent shop = clicked(a, R.id.iv_left);
		assertEquals(MyCollectShoppingActivity.class.getName(), shop.getComponent().getClassName());
		// The totals travel as Serializable strings inside a bundle named after the list: "shop"
		// for products and "music" for songs.
		assertEquals("2", shop.getBundleExtra("shop").getSerializable("total"));
		Intent music = clicked(a, R.id.iv_right);
		assertEquals(MyCollectActivity.class.getName(), music.getComponent().getClassName());
		assertEquals("12", music.getBundleExtra("music").getSerializable("total"));
		// For one's own collection, no otherUserID is forwarded.
		assertEquals(null, music.getStringExtra("otherUserID"));

		// Viewing user 2 shows that user's song count of 2, hides the product row and forwards
		// otherUserID "2" to the song list.
		a = open(new Intent().putExtra("skipID", 4).putExtra("otherUserID", "2"));
		assertEquals("2", text(a, R.id.tv_my_music));
		assertEquals(View.GONE, a.findViewById(R.id.ll_my_shop).getVisibility());
		assertEquals("2", clicked(a, R.id.iv_right).getStringExtra("otherUserID"));

		// identity "visitor" leaves isLogin at "false" and starts the login screen with loginSkip
		// 1. The song row is GONE.
		a = open(new Intent().putExtra("skipID", 4).putExtra("identity", "visitor"));
		assertEquals("false", LocalDbApi.getString("isLogin", "false"));
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("loginSkip", 0));
		assertEquals(View.GONE, a.findViewById(R.id.ll_my_music).getVisibility());
	}
}
