/*
 * Robolectric tests of SettingsPersonActivity as alice: loading the profile, choosing an avatar
 * from the camera or the gallery, choosing a sex in a popup, and saving edits to the server and to
 * the device. Each test opens the screen and settles so the profile request is answered first.
 * writeJpeg writes the image file the activity expects at a request's EXTRA_OUTPUT before its
 * result is delivered, and shownWidth reads the width of the bitmap then shown. serverUser logs in
 * again and reads the LoginInfo that login stores, which is how a save is checked against the
 * server. The offline test removes the active network so the screen starts from preferences.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.util.FileUtil;

/** J91–J94: the profile editor (SettingsPersonActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPersonActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	private SettingsPersonActivity open() {
		SettingsPersonActivity a = Robolectric.buildActivity(SettingsPersonActivity.class).setup().get();
		// Settles so the profile request is answered before any field is read.
		Host.settle();
		return a;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user as the server now holds it, read back by logging in again. */
	private LoginInfo serverUser() {
		// Logging in again stores the server's copy under "user_login_info"; this also replaces
		// the App login state set in setUp.
		Host.login("alice@psb.test", "alice123");
		return (LoginInfo) FileUtil.getObject("user_login_info");
	}

	/**
	 * Plays the camera, crop or gallery by writing a black w by h JPEG at the path the activity
	 * asked for, since the activity reads that file when the result arrives.
	 */
	private void writeJpeg(Intent request, int w, int h) throws Exception {
		android.net.Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
	}

	private int shownWidth(Activity a) {
		// Throws ClassCastException if the head image holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth();
	}

	/** J91: the profile comes from the server, with the stored style and type. */
	@Test
	public void loadsProfile() {
		// Both values are set before the screen opens; the et_type text checked below is built
		// from them.
		LocalDbApi.update("LikeMusicTypeAc", 2);
		App.USER_TYPE = "12";
		SettingsPersonActivity a = open();
		assertEquals("Alice", text(a, R.id.et_accounts));
		assertEquals("Shanghai", text(a, R.id.et_address));
		assertEquals("女", text(a, R.id.et_sex));
		assertEquals("流行， 歌手", text(a, R.id.et_type));
		// True is passed as the default, so false means a false value is stored under "boolean" in
		// "logout".
		assertFalse(a.getSharedPreferences("logout", 0).getBoolean("boolean", true));
		a.findViewById(R.id.ll_test).performClick();
		assertEquals(TestStartActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** J92: a photo from the camera (then cropped) or the gallery is shown round and sent as base64 on save. */
	@Test
	public void choosesAvatar() throws Exception {
		SettingsPersonActivity a = open();
		a.findViewById(R.id.tv_head).performClick();
		// Item 0 of the head dialog asks the camera for a photo.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult take = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// The file must exist before the result is delivered, because the activity reads it on
		// that result.
		writeJpeg(take.intent, 640, 480);
		shadowOf(a).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
		// A camera result leads to a crop request whose outputX is 300.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		writeJpeg(crop.intent, 300, 300);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// 300, not the photo's 640, shows the cropped image is the one displayed.
		assertEquals(300, shownWidth(a));
		// the gallery crops on its way back
		a.findViewById(R.id.tv_head).performClick();
		// Item 1 picks from the gallery; its request carries crop="true", so no separate crop
		// request follows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("true", pick.intent.getStringExtra("crop"));
		writeJpeg(pick.intent, 200, 200);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		// 200 shows the gallery image replaced the earlier cropped photo.
		assertEquals(200, shownWidth(a));

		a.findViewById(R.id.btn_save).performClick();
		Host.settle();
		// The file named as EXTRA_OUTPUT in the crop request holds the bytes the save must have
		// sent; the server's userPhoto URL must serve the same bytes.
		File head = new File(((android.net.Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] sent = Files.readAllBytes(head.toPath());
		try (InputStream in = new URL(serverUser().userPhoto).openStream()) {
			assertTrue(java.util.Arrays.equals(sent, in.readAllBytes()));
		}
	}

	/** J93: the sex window marks the current sex and sets the chosen one. */
	@Test
	public void choosesSex() {
		SettingsPersonActivity a = open();
		a.findViewById(R.id.ll_setting_sex).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Alice loads as 女, which the offline test maps to v_dot1, so that dot carries dot_select.
		assertEquals(R.drawable.dot_select, shadowOf(pop.getContentView().findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		// btn_had chooses 男 and closes the window.
		pop.getContentView().findViewById(R.id.btn_had).performClick();
		Host.settle();
		assertEquals("男", text(a, R.id.et_sex));
		assertFalse(pop.isShowing());
	}

	/** J94: the edits are saved on the server and kept on the device. */
	@Test
	public void savesProfile() {
		SettingsPersonActivity a = open();
		((EditText) a.findViewById(R.id.et_accounts)).setText("Alicia");
		((EditText) a.findViewById(R.id.et_address)).setText("Hangzhou");
		a.findViewById(R.id.ll_setting_sex).performClick();
		// The sex is changed through the window before saving, so the server receives a changed
		// sex as well as the typed name and address.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_had).performClick();
		Host.settle();
		a.findViewById(R.id.btn_save).performClick();
		Host.settle();
		assertEquals(a.getString(R.string.success_save_change), ShadowToast.getTextOfLatestToast());
		// A successful save shows success_save_change and closes the editor.
		assertTrue(a.isFinishing());
		assertEquals("Alicia", App.USER_NAME);
		assertTrue(App.isUpdateUserInfo);
		SharedPreferences info = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("Alicia", info.getString("user_name", null));
		assertEquals("Hangzhou", info.getString("userAddress", null));
		// On the device the chosen sex is kept as "m", while the server returns it below as 男.
		assertEquals("m", info.getString("Sex", null));
		LoginInfo saved = (LoginInfo) FileUtil.getObject("user_login_info");
		assertEquals("Alicia", saved.getNickName());
		assertEquals("m", saved.getUserSex());
		assertEquals("Hangzhou", saved.getUserAddress());
		LoginInfo u = serverUser();
		assertEquals("Alicia", u.nickName);
		assertEquals("Hangzhou", u.userAddress);
		assertEquals("男", u.userSex);
	}

	/** J91/J93/J94 offline: the stored sex codes 男/m/1 and 女/f/2 mark the sex window's dots; the cached sex is saved. */
	@Test
	public void sexCodesMarkTheWindow() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes open() start from the cached preferences instead of the
		// server's profile.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Each row lists the three codes for one sex; row 0 must mark v_dot0 and row 1 v_dot1, so
		// "f" marks v_dot1.
		String[][] codes = { { "男", "m", "1" }, { "女", "f", "2" } };
		int[] dots = { R.id.v_dot0, R.id.v_dot1 };
		for (int s = 0; s < 2; s++) {
			for (String code : codes[s]) {
				RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
						.putString("user_name", "Alice").putString("Sex", code).commit();
				SettingsPersonActivity a = open();
				// The stored code is shown as it is, so "f" appears as "f", not 女.
				assertEquals(code, text(a, R.id.et_sex));
				a.findViewById(R.id.ll_setting_sex).performClick();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// The code is the assertion message, so a failure names the code that marked the
				// wrong dot.
				assertEquals(code, R.drawable.dot_select,
						shadowOf(pop.getContentView().findViewById(dots[s]).getBackground()).getCreatedFromResId());
				// Closed before the next screen opens so no earlier window is left showing.
				pop.dismiss();
			}
		}
		// saved offline, the cached sex shown is the one sent
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("Sex", "f").commit();
		open().findViewById(R.id.btn_save).performClick();
		Host.settle();
		// The new login reads back 女 for the stored "f", so the cached sex reached the server
		// although no active network was reported.
		assertEquals("女", serverUser().userSex);
	}
}
