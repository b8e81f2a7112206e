package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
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

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J55–J57: collected products and songs, opened from the hub's iv_left (skipID 4). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectShoppingActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static MyCollectShoppingActivity open(String otherUserID) {
		MyCollectShoppingActivity a = Robolectric.buildActivity(MyCollectShoppingActivity.class,
				new Intent().putExtra("otherUserID", otherUserID)).setup().get();
		Host.settle();
		return a;
	}

	private static AbsListView grid(MyCollectShoppingActivity a) {
		return (AbsListView) a.findViewById(R.id.gv);
	}

	private static ListView songs(MyCollectShoppingActivity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	/** A finger put on v at (x, y), moved by dx, and lifted. */
	private static void touch(View v, float x, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dx != 0 && i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		Host.settle();
	}

	/** J55: a product cell opens its shop page; on the songs tab a tapped song plays, and iv_add_play offers the song lists. */
	@Test
	public void showsProductsAndSongs() {
		Host.login("alice@psb.test", "alice123");
		MyCollectShoppingActivity a = open(null);
		assertEquals(2, grid(a).getAdapter().getCount());
		assertTrue(Host.screen(a).contains("Blue River look"));
		grid(a).getChildAt(0).findViewById(R.id.ll_item_bg).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopBusinessActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getStringExtra("id").equals("101") || shop.getStringExtra("id").equals("103"));

		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, songs(a).getVisibility());
		assertEquals(10, songs(a).getAdapter().getCount());
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		View r = songs(a).getChildAt(3);
		touch(songs(a), 40, r.getTop() + r.getHeight() / 2f, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(3, play.getIntExtra("play_song_index", -1));
		ArrayList<SongInQueue> queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(((TextView) r.findViewById(R.id.tv_music_name)).getText().toString(), queue.get(3).songName);

		r.findViewById(R.id.iv_add_play).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
	}

	/** J56, J57: a product cell's delete and a swiped song's delete remove them from the server. */
	@Test
	public void removesProductAndSong() {
		Host.login("alice@psb.test", "alice123");
		MyCollectShoppingActivity a = open(null);
		grid(a).getChildAt(0).findViewById(R.id.tv_delete_).performClick();
		Host.settle();
		assertEquals(1, grid(a).getAdapter().getCount());

		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		View r = songs(a).getChildAt(0);
		touch(songs(a), songs(a).getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, -200);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(9, songs(a).getAdapter().getCount());

		a = open(null);
		assertEquals(1, grid(a).getAdapter().getCount());
		assertEquals(10, songs(a).getAdapter().getCount());
	}

	/** J55: another user's collection is read-only and titled "收藏"; a guest is sent to the login, the songs still load. */
	@Test
	public void othersReadOnlyAndGuestToLogin() {
		Host.login("bob@psb.test", "bob123");
		MyCollectShoppingActivity a = open("1");
		assertEquals("收藏", ((TextView) a.findViewById(R.id.showCenter)).getText().toString());
		assertEquals(View.INVISIBLE, grid(a).getChildAt(0).findViewById(R.id.tv_delete_).getVisibility());
		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		assertEquals(10, songs(a).getAdapter().getCount());
		View r = songs(a).getChildAt(0);
		touch(songs(a), songs(a).getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, -200);
		assertEquals(0f, r.findViewById(R.id.front).getTranslationX(), 0);
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals(10, songs(a).getAdapter().getCount());

		LocalDbApi.update("isLogin", "false");
		a = open(null);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, grid(a).getAdapter().getCount());
		assertEquals(2, songs(a).getAdapter().getCount());
	}
}
