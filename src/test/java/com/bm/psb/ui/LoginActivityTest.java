/*
 * Drives the login screen under Robolectric against the test host. It covers account and password
 * login, automatic re-login, the Sina, Renren, Tencent and Taobao logins and their failures, and
 * the guard that sends a guest to the login and back. Each test opens LoginActivity through
 * open(), acts on its views, and lets the host's work run with Host.settle or Host.await. It then
 * checks the state a login writes: App.USER_ID, the user_info preferences, the LoginInfo that
 * FileUtil keeps as user_login_info, and the isLogin value in LocalDbApi.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.HashMap;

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
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.util.FileUtil;
import com.bm.psb.wsg.act.MessageActivity;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;

/**
 * The runner gives the activities, preferences, toasts and started intents as simulated framework
 * objects on the JVM, which is what shadowOf and ShadowToast read back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		// The host has to be up before any screen opens. The asserts on user ids 1 and 2 depend on
		// the accounts it serves.
		Host.start();
		// A null account for each of the three platforms stops a profile from an earlier test
		// leaking in. The cancelled-authorisation test relies on a button whose platform holds
		// nothing.
		ShareSDK.setAccount(SinaWeibo.NAME, null);
		ShareSDK.setAccount(Renren.NAME, null);
		ShareSDK.setAccount(TencentWeibo.NAME, null);
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views can be clicked
	 * straight away.
	 */
	private LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * The plain launch, with no loginSkip extra. That is why a successful login here ends on
	 * HomeActivity, as home() expects.
	 */
	private LoginActivity open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/**
	 * Opens the same private user_info file the activity writes, so the asserts see exactly what
	 * the login stored.
	 */
	private SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * Builds an image URL on the host by replacing /psb/ in the psb.site property with
	 * /files/img/. For example, a site ending in /psb/ with name a.jpg gives a URL ending in
	 * /files/img/a.jpg.
	 */
	private String image(String name) {
		return System.getProperty("psb.site").replace("/psb/", "/files/img/") + name;
	}

	/** Clicks a third-party button and waits until the login closes. */
	private LoginActivity third(int button) {
		LoginActivity login = open();
		login.findViewById(button).performClick();
		// The third-party flow ends by finishing the screen. Polling isFinishing lets the asserts
		// that follow read a login that has been fully stored.
		Host.await(() -> login.isFinishing());
		return login;
	}

	/**
	 * The common end of a successful login with no loginSkip: HomeActivity is started with skipID
	 * 3 and the login screen closes. getNextStartedActivity removes the intent it returns, so a
	 * second call on the same activity finds none.
	 */
	private void home(LoginActivity login) {
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("skipID", 0));
		assertTrue(login.isFinishing());
	}

	/** J03: the account and password typed in log in; the login is stored and Home opens. */
	@Test
	public void logsInWithAccount() {
		LoginActivity login = open();
		((EditText) login.findViewById(R.id.et_username)).setText("alice@psb.test");
		((EditText) login.findViewById(R.id.et_password)).setText("alice123");
		// The click sends the typed credentials. Settle lets the request and its handler run
		// before anything is read.
		login.findViewById(R.id.tv_login).performClick();
		Host.settle();

		// Alice is user 1 on the host. Each assert below reads one store the login fills: the id,
		// the remembered email and password with auto-login on, the saved LoginInfo, and isLogin
		// as the string "true".
		assertEquals("1", App.USER_ID);
		assertEquals("alice@psb.test", userInfo().getString("user_email", null));
		assertEquals("alice123", userInfo().getString("user_pwd", null));
		assertTrue(userInfo().getBoolean("is_auto_login", false));
		assertEquals("1", ((LoginInfo) FileUtil.getObject("user_login_info")).getUserId());
		assertEquals("true", LocalDbApi.getString("isLogin", "false"));
		home(login);
		// A fresh login screen fills the username field with the remembered email.
		assertEquals("alice@psb.test", ((EditText) open().findViewById(R.id.et_username)).getText().toString());
	}

	/** J10: IsLogin logs the stored account in again; logged out, it opens the login. */
	@Test
	public void autoLogsInWhenConstructed() {
		// Host.login leaves a stored login for alice. USER_ID is then set to 0, so only IsLogin
		// can bring it back to 1.
		Host.login("alice@psb.test", "alice123");
		App.USER_ID = "0";
		LoginActivity screen = open();
		// IsLogin starts its work from the constructor, and the screen's handler_request takes the
		// answer.
		new IsLogin(screen, screen.handler_request);
		Host.settle();
		assertEquals("1", App.USER_ID);

		// With isLogin "false", IsLogin starts LoginActivity with loginSkip 1. No settle is needed
		// before the intent is read.
		LocalDbApi.update("isLogin", "false");
		screen = open();
		new IsLogin(screen, screen.handler_request);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("loginSkip", 0));
	}

	/** J04: Sina, Renren and Tencent Weibo hand over their profile; the app maps it and logs in. */
	@Test
	public void logsInWithWeiboAndRenren() {
		// The keys the Sina mapping reads. id becomes LoginId, name becomes the nickname,
		// avatar_large is a picture served by the host, and gender is m.
		HashMap<String, Object> sina = new HashMap<String, Object>();
		sina.put("id", "s77");
		sina.put("name", "SinaNick");
		sina.put("avatar_large", image("sina_s77.jpg"));
		sina.put("gender", "m");
		ShareSDK.setAccount(SinaWeibo.NAME, sina);
		LoginActivity login = third(R.id.ibn_login_sina);
		home(login);
		String sinaUser = App.USER_ID;
		// Any id but 0 means a user was made or found for the profile. It is kept so the second
		// login can be checked against it.
		assertFalse("0".equals(sinaUser));
		assertEquals("s77", userInfo().getString("LoginId", null));
		// The thirdType codes in this test are 3 for Sina, 2 for Renren, 1 for the Tencent button
		// and 4 for Taobao.
		assertEquals("3", userInfo().getString("thirdType", null));
		assertEquals("SinaNick", userInfo().getString("nickName", null));
		LoginInfo info = (LoginInfo) FileUtil.getObject("user_login_info");
		assertEquals("SinaNick", info.getNickName());
		// The stored photo points under /files/user/ rather than at the /files/img/ source. The
		// URL is the failure message.
		assertTrue(info.getUserPhoto(), info.getUserPhoto().contains("/files/user/"));

		// already authorised: the cached profile logs in the same user
		App.USER_ID = "0";
		// A second Sina login from USER_ID 0 shows userid_found and ends with the same id and
		// photo.
		login = third(R.id.ibn_login_sina);
		home(login);
		assertTrue(ShadowToast.showedToast(login.getString(R.string.userid_found)));
		assertEquals(sinaUser, App.USER_ID);
		assertEquals(info.getUserPhoto(), ((LoginInfo) FileUtil.getObject("user_login_info")).getUserPhoto());

		// Renren nests sex under basicInformation as MALE, stored as m, and gives a list of three
		// avatar URLs.
		HashMap<String, String> basic = new HashMap<String, String>();
		basic.put("sex", "MALE");
		HashMap<String, Object> renren = new HashMap<String, Object>();
		renren.put("id", "r5");
		renren.put("name", "RenNick");
		renren.put("basicInformation", basic);
		java.util.ArrayList<HashMap<String, String>> avatars = new java.util.ArrayList<HashMap<String, String>>();
		for (String size : new String[] { "tiny", "head", "large" }) {
			HashMap<String, String> a = new HashMap<String, String>();
			a.put("url", image("renren_" + size + ".jpg"));
			avatars.add(a);
		}
		renren.put("avatar", avatars);
		ShareSDK.setAccount(Renren.NAME, renren);
		App.USER_ID = "0";
		home(third(R.id.ibn_login_renren));
		assertEquals("2", userInfo().getString("thirdType", null));
		assertEquals("m", userInfo().getString("Sex", null));

		HashMap<String, Object> tencent = new HashMap<String, Object>();
		tencent.put("openid", "t9");
		tencent.put("nick", "TenNick");
		tencent.put("head", image("tencent_t9"));
		tencent.put("sex", "2");
		ShareSDK.setAccount(TencentWeibo.NAME, tencent);
		App.USER_ID = "0";
		// ibn_login_weixin is the button bound to TencentWeibo here. Its openid, nick, head and
		// sex 2 end up as LoginId t9, thirdType 1 and Sex f.
		home(third(R.id.ibn_login_weixin));
		assertEquals("t9", userInfo().getString("LoginId", null));
		assertEquals("1", userInfo().getString("thirdType", null));
		assertEquals("f", userInfo().getString("Sex", null));
	}

	/** J04: an account with no picture, or one that fails to load, logs in without a photo. */
	@Test
	public void logsInWithoutAvatar() {
		// The profile has no avatar_large key at all.
		HashMap<String, Object> sina = new HashMap<String, Object>();
		sina.put("id", "s8");
		sina.put("name", "NoFace");
		ShareSDK.setAccount(SinaWeibo.NAME, sina);
		home(third(R.id.ibn_login_sina));
		assertEquals("NoFace", ((LoginInfo) FileUtil.getObject("user_login_info")).getNickName());

		HashMap<String, Object> tencent = new HashMap<String, Object>();
		tencent.put("openid", "t8");
		tencent.put("nick", "LostFace");
		// Port 1 on the loopback address takes no connection, so the picture fetch fails and the
		// login has to carry on without it.
		tencent.put("head", "http://127.0.0.1:1/lost");
		ShareSDK.setAccount(TencentWeibo.NAME, tencent);
		App.USER_ID = "0";
		home(third(R.id.ibn_login_weixin));
		assertEquals("LostFace", ((LoginInfo) FileUtil.getObject("user_login_info")).getNickName());
	}

	/** J05: the Taobao token's user and the server's picture of it log in. */
	@Test
	public void logsInWithTaobao() {
		// The token's map carries the Taobao user id and nick. r2_expires_in of 3600 counts from
		// the Date passed alongside it.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("taobao_user_id", "tb42");
		info.put("taobao_user_nick", "TaoNick");
		info.put("r2_expires_in", "3600");
		TopAndroidClient.setAccessToken(new AccessToken(info, new Date()));
		LoginActivity login = third(R.id.ibn_login_taobao);

		home(login);
		assertFalse("0".equals(App.USER_ID));
		assertEquals("tb42", userInfo().getString("LoginId", null));
		assertEquals("4", userInfo().getString("thirdType", null));
		// The Taobao profile is also saved under a key built from its user id, login_taobao_tb42.
		assertEquals("TaoNick", ((LoginInfo) FileUtil.getObject("login_taobao_tb42")).getNickName());
		assertEquals("TaoNick", ((LoginInfo) FileUtil.getObject("user_login_info")).getNickName());
	}

	/** J03 ✗: empty fields and a wrong password are refused; nobody is logged in. */
	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		// There is no settle before this check, because the empty-field refusal is shown on the
		// click itself.
		LoginActivity login = open();
		login.findViewById(R.id.tv_login).performClick();
		assertEquals(login.getString(R.string.error_edittext_is_null), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_username)).setText("alice@psb.test");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.tv_login).performClick();
		Host.settle();
		// The wrong-password message is compared as literal text, unlike the string resource used
		// for the empty fields.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// 0 is the no-user value in these tests. No screen follows and the login stays open.
		assertEquals("0", App.USER_ID);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/** J04 ✗, J05 ✗: without a handed account the authorisation is cancelled; nobody is logged in. */
	@Test
	public void cancelledAuthorisationLogsNobodyIn() {
		LoginActivity login = open();
		login.findViewById(R.id.ibn_login_sina).performClick();
		Host.settle();
		assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.ibn_login_taobao).performClick();
		Host.settle();
		assertEquals("0", App.USER_ID);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/** J12: a guest's guarded screen opens the login with loginSkip=1, which returns to it after logging in. */
	@Test
	public void gateOpensLoginAndReturns() {
		// MessageActivity is opened as a guest, and during setup it starts LoginActivity with
		// loginSkip 1.
		org.robolectric.android.controller.ActivityController<MessageActivity> messages = Robolectric
				.buildActivity(MessageActivity.class).setup();
		Intent gate = shadowOf(messages.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals(1, gate.getIntExtra("loginSkip", 0));

		// The message screen is paused as if covered, then the login is opened with that same
		// intent.
		messages.pause();
		LoginActivity login = open(gate);
		((EditText) login.findViewById(R.id.et_username)).setText("bob@psb.test");
		((EditText) login.findViewById(R.id.et_password)).setText("bob123");
		login.findViewById(R.id.tv_login).performClick();
		Host.settle();
		// Bob is user 2. With loginSkip 1 the login just finishes, starting nothing, so the screen
		// below shows again.
		assertEquals("2", App.USER_ID);
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Resumed with a user logged in, the message screen loads its list instead of sending the
		// guest to the login again.
		messages.resume();
		Host.settle();
		assertNull(shadowOf(messages.get()).getNextStartedActivity());
		assertTrue(((ListView) messages.get().findViewById(R.id.lv)).getAdapter().getCount() > 0);
	}
}
