/*
 * Drives SettingsSystemActivity and SkipActivity under Robolectric to check logout, the download
 * toggle, the settings links and sending feedback. Before each test, setUp starts Host, logs Alice
 * in and builds a HomeActivity, so the logout tests can also check that the home screen gets
 * finished. The helpers read started intents from the activity's shadow. confirmLogout clicks
 * btn_exist, then btn_no on the dialog it opened, then settles, so logout checks run only after
 * that sequence.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.FileUtil;

/** J09 log out (system settings and SkipActivity 5), J95 system settings, J96 feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSystemActivityTest {

	/**
	 * Home screen built before each test. The logout tests assert it is finishing, which shows
	 * that logging out closes screens that were already open.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Host is started before login, and login comes before any activity is built, so every
		// screen in these tests starts with Alice signed in.
		Host.start();
		Host.login("alice@psb.test", "alice123");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
	 * next unread start. If nothing was started it returns null, and getComponent then throws.
	 */
	private String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Because next consumes the intent, consecutive opens calls each check only the screen started
	 * by their own click.
	 */
	private void opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		assertEquals(screen.getName(), next(a));
	}

	/** Confirms the logout dialog; the listener sits on btn_no. */
	private void confirmLogout(Activity a) {
		a.findViewById(R.id.btn_exist).performClick();
		// getLatestDialog picks the most recently created dialog, so this must follow the
		// btn_exist click directly.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_no).performClick();
		Host.settle();
	}

	/** J09 from the system settings. */
	@Test
	public void logsOut() throws Exception {
		// The head image is created before the screen opens so that the final assertion can show
		// that logout deletes it. mkdirs is needed because SDCARD_PATH may not exist yet in the
		// test sandbox.
		File head = new File(StaticField.SDCARD_PATH + "/img_head.jpg");
		head.getParentFile().mkdirs();
		head.createNewFile();
		SettingsSystemActivity a = Robolectric.buildActivity(SettingsSystemActivity.class).setup().get();
		confirmLogout(a);
		// The default is "true", so this passes only if logout actually stored "false", not when
		// the key is missing.
		assertEquals("false", LocalDbApi.getString("isLogin", "true"));
		SharedPreferences info = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Logout keeps the saved e-mail but blanks the password, both in user_info and in the
		// stored LoginInfo object.
		assertEquals("alice@psb.test", info.getString("user_email", null));
		assertEquals("", info.getString("user_pwd", null));
		// The default true means only an explicitly stored false passes.
		assertFalse(info.getBoolean("is_auto_login", true));
		assertEquals("", ((LoginInfo) FileUtil.getObject("user_login_info")).userPassword);
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// Logout resets App.USER_ID to the "0" user id.
		assertEquals("0", App.USER_ID);
		assertFalse(head.exists());
		assertTrue(home.isFinishing());
	}

	/** J09 from SkipActivity with skipID 5. */
	@Test
	public void logsOutFromSkip() {
		SkipActivity a = Robolectric.buildActivity(SkipActivity.class,
				new Intent().putExtra("skipID", 5)).setup().get();
		confirmLogout(a);
		assertEquals("false", LocalDbApi.getString("isLogin", "true"));
		SharedPreferences info = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("", info.getString("user_pwd", null));
		assertFalse(info.getBoolean("is_auto_login", true));
		assertEquals("", ((LoginInfo) FileUtil.getObject("user_login_info")).userPassword);
		assertEquals(LoginActivity.class.getName(), next(a));
		assertEquals("0", App.USER_ID);
		assertTrue(home.isFinishing());
	}

	/** J95: the download toggle and the links. */
	@Test
	public void togglesDownloadAndLinks() {
		SettingsSystemActivity a = Robolectric.buildActivity(SettingsSystemActivity.class).setup().get();
		ImageView toggle = (ImageView) a.findViewById(R.id.iv_is_download);
		assertEquals(R.drawable.download_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		// Each read uses the opposite value as its default, so the check passes only if the click
		// really wrote the new value, first "false" and then "true" again.
		assertEquals("false", LocalDbApi.getString("isDownload", "true"));
		assertEquals(R.drawable.download_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertEquals("true", LocalDbApi.getString("isDownload", "false"));
		opens(a, R.id.ll_setting_person, SettingsPersonActivity.class);
		opens(a, R.id.ll_binding, BindingActivity.class);
		opens(a, R.id.iv_listen, MusicPlayActivity.class);
	}

	/** J96: feedback is sent and the box cleared; empty feedback is refused. */
	@Test
	public void sendsFeedback() {
		SettingsSystemActivity a = Robolectric.buildActivity(SettingsSystemActivity.class).setup().get();
		EditText bug = (EditText) a.findViewById(R.id.et_bug);
		// The first send runs with the box still empty and must give the no-idea error toast.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(a.getString(R.string.error_no_idea), ShadowToast.getTextOfLatestToast());
		bug.setText("The lyrics lag");
		a.findViewById(R.id.btn_send).performClick();
		// Host.settle runs before the success toast and the cleared box are checked.
		Host.settle();
		assertEquals(a.getString(R.string.success_feed_back), ShadowToast.getTextOfLatestToast());
		assertEquals("", bug.getText().toString());
	}
}
