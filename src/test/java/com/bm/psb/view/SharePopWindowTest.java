/*
 * Tests the share popup, opened from a user's collection and from a song list's track page. Each
 * test logs in, opens an activity and taps a share icon so the popup shows, then toggles platform
 * buttons and presses issue. The share helper sets beforehand how the share will end. The popup is
 * always the latest one Robolectric's application shadow recorded. coins and bobsList read the
 * saved login info and the server, to check what a share changed. Host.settle runs queued work
 * after each step, so each assertion sees the finished result of the click before it.
 */
package com.bm.psb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.MyCollectActivity;
import com.bm.psb.ui.MySongsShanActivity;
import com.bm.psb.ui.MySongsShanMusicListActivity;
import com.bm.psb.util.FileUtil;

/** J70, J71: a song list shared to the social platforms, for coins. */
@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static int coins() {
		// Reads the balance from the login info FileUtil saved, so it shows the last value the app
		// stored; parseInt throws if that money string is not a whole number.
		return Integer.parseInt(((LoginInfo) FileUtil.getObject("user_login_info")).getUserMoney());
	}

	private static PopupWindow popup() {
		// Always the most recently shown popup, so after a second share tap this returns the new
		// popup rather than the first.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the popup's buttons, then share, which ends as the stand-in is told. */
	private static void share(int result, int... ids) {
		for (int id : ids)
			popup().getContentView().findViewById(id).performClick();
		// Must come before the issue click, because Platform.share copies ShareSDK.shareResult at
		// the moment share is called.
		ShareSDK.setShareResult(result);
		popup().getContentView().findViewById(R.id.btn_issue).performClick();
		// Lets the listener callbacks posted on the main looper run; by then the popup has closed.
		Host.settle();
		assertTrue(!popup().isShowing());
	}

	/** Bob's list as the server now holds it. */
	private static SongsShanBean bobsList() {
		// A one-element array, so the anonymous handler can hand the reply bundle back out.
		final Bundle[] got = new Bundle[1];
		DataService.getInstance().GetMySongsShanInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		}, "2", "0");
		// Blocks until the handler on the main looper has stored the reply.
		Host.await(() -> got[0] != null);
		return ((ArrayList<SongsShanBean>) got[0].getSerializable("result")).get(0);
	}

	/** J70, J71: released and shared to each platform chosen, for 5 coins each. */
	@Test
	public void sharesListFromCollection() {
		Host.login("bob@psb.test", "bob123");
		int before = coins();
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		Host.settle();
		((ListView) a.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_share).performClick();
		Host.settle();
		// Tapping share releases the list on the server before any platform is chosen.
		assertEquals("1", bobsList().getIsRelease());
		TextView preview = (TextView) popup().getContentView().findViewById(R.id.tv_paibi);
		popup().getContentView().findViewById(R.id.ibtn_sina).performClick();
		popup().getContentView().findViewById(R.id.ibtn_wechat).performClick();
		// Two platforms chosen at 5 coins each gives 10; dropping sina again leaves 5.
		assertEquals("拍币 + 10", preview.getText().toString());
		popup().getContentView().findViewById(R.id.ibtn_sina).performClick();
		assertEquals("拍币 + 5", preview.getText().toString());
		// No buttons are clicked here, so only the still-selected wechat is shared.
		share(ShareSDK.RESULT_COMPLETE);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("拍币 + 0", preview.getText().toString());
		// The class of the last params tells which platform received them.
		WechatMoments.ShareParams sp = (WechatMoments.ShareParams) ShareSDK.getLastShare();
		assertEquals("Bob Faves", sp.title);
		assertEquals(bobsList().getSongshanWapUrl(), sp.url);
		assertEquals("我从@乐潮App 分享了一张歌单 ' Bob Faves ' 。", sp.text);
		assertEquals(before + 5, coins());
		// Logging in again reloads the balance, so the +5 must have been credited on the server,
		// not only saved locally.
		Host.login("bob@psb.test", "bob123");
		assertEquals(before + 5, coins());

		((ListView) a.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_share).performClick();
		share(ShareSDK.RESULT_COMPLETE, R.id.ibtn_sina, R.id.ibtn_tencent);
		assertTrue(ShareSDK.getLastShare() instanceof TencentWeibo.ShareParams);
		// Two platforms at 5 each add 10 more, so the total is before + 15.
		assertEquals(before + 15, coins());
	}

	/** J70, J71: a failed, a cancelled and an empty share. */
	@Test
	public void reportsFailedCancelledAndEmptyShares() {
		Host.login("alice@psb.test", "alice123");
		int before = coins();
		MySongsShanActivity lists = Robolectric.buildActivity(MySongsShanActivity.class).setup().get();
		Host.settle();
		((ListView) lists.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		// Starts the track page with the intent the list row's click sent.
		Activity a = Robolectric.buildActivity(MySongsShanMusicListActivity.class,
				shadowOf(lists).getNextStartedActivity()).setup().get();
		Host.settle();

		a.findViewById(R.id.tv_songshan_share).performClick();
		share(ShareSDK.RESULT_ERROR, R.id.ibtn_tencent, R.id.ibtn_renren);
		// The failure toast includes the message of the Throwable that onError received.
		assertEquals("分享失败  share failed", ShadowToast.getTextOfLatestToast());
		assertTrue(((TencentWeibo.ShareParams) ShareSDK.getLastShare()).text
				.startsWith("我从@乐潮App 分享了一张歌单 ' Alice Mix '。戳这里可以试听呦!http"));
		a.findViewById(R.id.tv_songshan_share).performClick();
		share(ShareSDK.RESULT_CANCEL, R.id.ibtn_renren);
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		Renren.ShareParams renren = (Renren.ShareParams) ShareSDK.getLastShare();
		assertEquals("乐潮", renren.title);
		a.findViewById(R.id.tv_songshan_share).performClick();
		share(ShareSDK.RESULT_COMPLETE);
		// With no platform chosen, nothing is shared, so the params from the cancelled Renren
		// share stay the last ones.
		assertSame(renren, ShareSDK.getLastShare());
		// The failed, cancelled and empty shares earn no coins.
		assertEquals(before, coins());
	}
}
