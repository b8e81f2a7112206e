/*
 * Checks that buying VIP draws only on the coin balance the server holds. A user with no coins
 * picks the 500 option and pays, gets a PaibiDialog, and the balance stays at 0. After the server
 * credits 500 coins, the same pay button succeeds, the member level changes and the balance drops
 * back to 0.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.util.FileUtil;
import com.bm.psb.view.PaibiDialog;

import server.PsbServer;

/** J106: VIP is bought with the coins the server holds; too few coins show PaibiDialog. */
@RunWith(RobolectricTestRunner.class)
public class BuyVIPActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	/** The user as the server now holds it, read back by logging in again. */
	private LoginInfo serverUser() {
		// Logging in again stores a fresh LoginInfo under user_login_info, so the object read next
		// reflects the server's record rather than the one saved at setup.
		Host.login("alice@psb.test", "alice123");
		return (LoginInfo) FileUtil.getObject("user_login_info");
	}

	@Test
	public void buysWithCoinsOnly() {
		BuyVIPActivity a = Robolectric.buildActivity(BuyVIPActivity.class).setup().get();
		a.findViewById(R.id.tv_500).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		Host.settle();
		// The refusal must be the latest dialog and still showing; its yes button closes it
		// without any coins changing hands.
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused instanceof PaibiDialog && refused.isShowing());
		refused.findViewById(R.id.btn_yes).performClick();
		assertFalse(refused.isShowing());
		assertEquals("0", serverUser().userMoney);

		// Only user 1's balance on the server is raised; nothing on the client is refreshed before
		// the second pay click on the same activity.
		PsbServer.credit("1", 500);
		a.findViewById(R.id.btn_pay).performClick();
		Host.settle();
		assertEquals(a.getString(R.string.success_updata_level, "唱片行老板"), ShadowToast.getTextOfLatestToast());
		LoginInfo u = serverUser();
		assertEquals("唱片行老板", u.userIsMember);
		assertEquals("0", u.userMoney);
	}
}
