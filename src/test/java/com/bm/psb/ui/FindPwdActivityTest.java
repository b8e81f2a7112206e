/*
 * Tests the find-password screen as reached from the login screen's forget link: an account is
 * typed, send is pressed and Host.settle waits for the answer. A known account gets a success
 * toast and the screen finishes. An empty field or an unknown account only gets an error toast,
 * and the screen stays open.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.bm.psb.Host;
import com.bm.psb.R;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The screen as the login screen's tv_forget opens it. */
	private FindPwdActivity open() {
		// Building the real login screen checks that tv_forget starts FindPwdActivity, and the
		// intent it starts is reused to build the screen under test.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
	}

	/**
	 * Types the account, presses send and settles so the toast is already shown when the caller
	 * reads it.
	 */
	private void send(FindPwdActivity find, String account) {
		((EditText) find.findViewById(R.id.et_accounts)).setText(account);
		find.findViewById(R.id.btn_send_pwd).performClick();
		Host.settle();
	}

	/** J07: a known account gets its password sent, and the screen closes. */
	@Test
	public void sendsPassword() {
		FindPwdActivity find = open();
		send(find, "carol@psb.test");
		assertEquals(find.getString(R.string.success_fogerword), ShadowToast.getTextOfLatestToast());
		assertTrue(find.isFinishing());
	}

	/** J07 ✗: an empty field, and an account the server does not know. */
	@Test
	public void refusesEmptyOrUnknownAccount() {
		FindPwdActivity find = open();
		send(find, "");
		assertEquals(find.getString(R.string.error_edittext_is_null), ShadowToast.getTextOfLatestToast());

		send(find, "nobody@psb.test");
		assertEquals(find.getString(R.string.error_fogerword), ShadowToast.getTextOfLatestToast());
		// Checked once after both failures: neither refusal may close the screen.
		assertFalse(find.isFinishing());
	}
}
