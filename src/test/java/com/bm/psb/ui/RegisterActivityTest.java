/*
 * Robolectric tests of registration reached from the login screen's register link: the new screen
 * is built from the intent that link starts, an account and password are typed, and complete is
 * pressed. A new account must end logged in, with its id, name, preferences and stored LoginInfo
 * set, Home opening with skipID 3, and the server later returning the same id for that account.
 * Refusals must leave App.USER_ID at "0" and start nothing.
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
import android.content.SharedPreferences;
import android.widget.EditText;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test because the tests read and change App globals and stored login
		// data that a previous test could otherwise leave behind.
		Host.start();
	}

	/** The register screen as the login screen's tv_register opens it. */
	private RegisterActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// The register activity below is built from this very intent, so any extras the login
		// screen attaches reach it as in the app.
		Intent next = shadowOf(login).getNextStartedActivity();
		// Fails here, before the register screen is built, if tv_register opens some other screen.
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	private void fill(RegisterActivity register, String account, String pwd) {
		((EditText) register.findViewById(R.id.et_emil)).setText(account);
		((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
		register.findViewById(R.id.btn_complete).performClick();
		// UserRegister's answer sends DoLogin
		Host.settle();
		// Without this second settle, the login that follows the register reply would still be
		// pending when callers read App.USER_ID and the stored login.
		Host.settle();
	}

	/** J06: a new account registers, is logged in and stored, and Home opens; the server then knows it. */
	@Test
	public void registersAndLogsIn() {
		RegisterActivity register = open();
		fill(register, "dave@psb.test", "dave123");

		// Kept in a local because App.USER_ID is overwritten further down before the final
		// comparison.
		String dave = App.USER_ID;
		// "0" is the id the refusal test expects when nobody is logged in, so any other value
		// shows the login after registration took effect.
		assertFalse("0".equals(dave));
		// No name is typed on this screen, so this nickname comes from the register and login flow
		// itself.
		assertEquals("小菜鸟", App.USER_NAME);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		assertEquals("dave@psb.test", prefs.getString("user_email", null));
		assertEquals("dave123", prefs.getString("user_pwd", null));
		// The serialized LoginInfo under "user_login_info" must carry the same id as the App
		// global.
		assertEquals(dave, ((LoginInfo) FileUtil.getObject("user_login_info")).getUserId());
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("skipID", 0));
		assertTrue(register.isFinishing());

		// Cleared so that a match below cannot come from the id registration left in App.USER_ID;
		// it must come from what Host.login returns for the account.
		App.USER_ID = "0";
		assertEquals(dave, Host.login("dave@psb.test", "dave123"));
	}

	/** J06 ✗: neither an email nor a phone, and an account the server already has, are refused. */
	@Test
	public void refusesBadOrTakenAccount() {
		RegisterActivity register = open();
		// "dave" has no @ and is not a number, so the screen refuses it with error_email_phone.
		fill(register, "dave", "dave123");
		assertEquals(register.getString(R.string.error_email_phone), ShadowToast.getTextOfLatestToast());

		// The same screen is reused after the first refusal; this account is one the other tests
		// log in with, so the refusal text here is the server's.
		fill(register, "alice@psb.test", "x");
		assertEquals("该账号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("0", App.USER_ID);
		// Null means neither refusal started Home or any other activity.
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
