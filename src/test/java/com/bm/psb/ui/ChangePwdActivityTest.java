/*
 * Drives the change-password screen for a logged-in user by filling its three fields and pressing
 * save. A successful change shows a toast, turns off the stored auto-login flag, opens the login
 * screen and finishes. After that, the old password fails a fresh login, while the login screen
 * that was opened logs in as user 1. Empty or mismatched fields only show a toast and neither
 * navigate nor finish the screen.
 */
package com.bm.psb.ui;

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
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	private ChangePwdActivity change;

	/** Alice is logged in; the screen is reached by its intent, as the manifest declares it. */
	@Before
	public void setUp() throws Exception {
		Host.start();
		assertEquals("1", Host.login("alice@psb.test", "alice123"));
		// Clears the activities started during startup and login from the application's queue
		// before the screen under test is built.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		change = Robolectric.buildActivity(ChangePwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)).setup().get();
	}

	/**
	 * Fills the old password, the new one and its repeat in that order, then clicks save. It
	 * settles so that any server reply and toast have arrived before the caller asserts.
	 */
	private void save(String old, String new0, String new1) {
		((EditText) change.findViewById(R.id.et_old_pwd)).setText(old);
		((EditText) change.findViewById(R.id.et_new_pwd_0)).setText(new0);
		((EditText) change.findViewById(R.id.et_new_pwd_1)).setText(new1);
		change.findViewById(R.id.btn_save).performClick();
		Host.settle();
	}

	/** J08: the new password is saved on the server, auto-login is turned off and the login opens. */
	@Test
	public void changesPassword() {
		save("alice123", "alice456", "alice456");
		assertEquals(change.getString(R.string.success_change_pwd), ShadowToast.getTextOfLatestToast());
		// The default of true makes this fail when the key is absent, so the screen must have
		// written false explicitly.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getBoolean("is_auto_login", true));
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(change.isFinishing());

		// Resetting the global user id shows that the later login sets it back to 1; the old
		// password is expected to yield id 0.
		App.USER_ID = "0";
		assertEquals("0", Host.login("alice@psb.test", "alice123"));
		// the login screen it opened holds the new password
		Host.open(LoginActivity.class, next).findViewById(R.id.tv_login).performClick();
		Host.settle();
		assertEquals("1", App.USER_ID);
	}

	/** J08 ✗: an empty field, and new passwords that differ, send nothing. */
	@Test
	public void refusesEmptyOrDifferentPasswords() {
		save("alice123", "", "");
		assertEquals(change.getString(R.string.error_edittext_is_null), ShadowToast.getTextOfLatestToast());

		save("alice123", "alice456", "alice789");
		assertEquals(change.getString(R.string.error_two_pwd_not_same), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(change).getNextStartedActivity());
		assertFalse(change.isFinishing());
	}
}
