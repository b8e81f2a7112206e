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
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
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
		return Integer.parseInt(((LoginInfo) FileUtil.getObject("user_login_info")).getUserMoney());
	}

	private static View popup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.isShowing() ? pop.getContentView() : null;
	}

	private static String preview() {
		return ((TextView) popup().findViewById(R.id.tv_paibi)).getText().toString();
	}

	/** Bob's lists as the server now holds them. */
	private static SongsShanBean bobsList() {
		final Bundle[] got = new Bundle[1];
		DataService.getInstance().GetMySongsShanInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		}, "2", "0");
		Host.await(() -> got[0] != null);
		return ((ArrayList<SongsShanBean>) got[0].getSerializable("result")).get(0);
	}

	/** J70, J71: the list is released and shared to WeChat Moments, the first one chosen; 5 coins are credited. */
	@Test
	public void sharesListFromCollection() throws Exception {
		Host.login("bob@psb.test", "bob123");
		int before = coins();
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		Host.settle();
		((ListView) a.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_share).performClick();
		Host.settle();
		assertEquals("1", bobsList().getIsRelease());
		View v = popup();
		v.findViewById(R.id.ibtn_sina).performClick();
		v.findViewById(R.id.ibtn_wechat).performClick();
		assertEquals("拍币 + 10", preview());
		v.findViewById(R.id.ibtn_sina).performClick();
		v.findViewById(R.id.ibtn_sina).performClick();
		assertEquals("拍币 + 10", preview());
		ShareSDK.setShareResult(ShareSDK.RESULT_COMPLETE);
		v.findViewById(R.id.btn_issue).performClick();
		Host.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, popup());
		assertEquals("拍币 + 0", ((TextView) v.findViewById(R.id.tv_paibi)).getText().toString());
		WechatMoments.ShareParams sp = (WechatMoments.ShareParams) ShareSDK.getLastShare();
		assertEquals("Bob Faves", sp.title);
		assertEquals(bobsList().getSongshanWapUrl(), sp.url);
		assertEquals("我从@乐潮App 分享了一张歌单 ' Bob Faves ' 。", sp.text);
		assertEquals(before + 5, coins());
		Host.login("bob@psb.test", "bob123");
		assertEquals(before + 5, coins());
	}

	/** J70, J71: from the list's own screen; a failed, a cancelled and an empty share each close the popup. */
	@Test
	public void reportsFailedCancelledAndEmptyShares() {
		Host.login("alice@psb.test", "alice123");
		int before = coins();
		MySongsShanActivity lists = Robolectric.buildActivity(MySongsShanActivity.class).setup().get();
		Host.settle();
		((ListView) lists.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		Intent i = shadowOf(lists).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(MySongsShanMusicListActivity.class, i).setup().get();
		Host.settle();

		a.findViewById(R.id.tv_songshan_share).performClick();
		popup().findViewById(R.id.ibtn_tencent).performClick();
		popup().findViewById(R.id.ibtn_renren).performClick();
		ShareSDK.setShareResult(ShareSDK.RESULT_ERROR);
		popup().findViewById(R.id.btn_issue).performClick();
		Host.settle();
		assertEquals("分享失败  share failed", ShadowToast.getTextOfLatestToast());
		assertTrue(((TencentWeibo.ShareParams) ShareSDK.getLastShare()).text
				.startsWith("我从@乐潮App 分享了一张歌单 ' Alice Mix '。戳这里可以试听呦!http"));

		a.findViewById(R.id.tv_songshan_share).performClick();
		assertEquals("拍币 + 0", preview());
		popup().findViewById(R.id.ibtn_renren).performClick();
		ShareSDK.setShareResult(ShareSDK.RESULT_CANCEL);
		popup().findViewById(R.id.btn_issue).performClick();
		Host.settle();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		Renren.ShareParams renren = (Renren.ShareParams) ShareSDK.getLastShare();
		assertEquals("乐潮", renren.title);
		assertEquals(before + 10, coins());

		a.findViewById(R.id.tv_songshan_share).performClick();
		popup().findViewById(R.id.btn_issue).performClick();
		Host.settle();
		assertEquals(null, popup());
		assertEquals(before + 10, coins());
		assertSame(renren, ShareSDK.getLastShare());
	}
}
