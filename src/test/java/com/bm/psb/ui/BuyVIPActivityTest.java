package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.net.DataService;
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

	private UserByIdInfo serverUser() {
		final UserByIdInfo[] got = new UserByIdInfo[1];
		DataService.getInstance().GetUserById(new Handler(Looper.getMainLooper()) {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				got[0] = ((ArrayList<UserByIdInfo>) msg.getData().getSerializable("result")).get(0);
			}
		}, "1", "1");
		Host.await(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void buysWithCoinsOnly() {
		BuyVIPActivity a = Robolectric.buildActivity(BuyVIPActivity.class).setup().get();
		a.findViewById(R.id.tv_500).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		Host.settle();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused instanceof PaibiDialog && refused.isShowing());
		refused.findViewById(R.id.btn_yes).performClick();
		assertFalse(refused.isShowing());
		assertEquals("0", serverUser().userMoney);

		PsbServer.credit("1", 500);
		a.findViewById(R.id.btn_pay).performClick();
		Host.settle();
		assertEquals(a.getString(R.string.success_updata_level, "唱片行老板"), ShadowToast.getTextOfLatestToast());
		UserByIdInfo u = serverUser();
		assertEquals("唱片行老板", u.userIsMember);
		assertEquals("0", u.userMoney);
	}
}
