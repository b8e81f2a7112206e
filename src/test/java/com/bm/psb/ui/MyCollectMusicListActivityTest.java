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
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J59, J57: the collected songs, opened from the collection hub's count row with its reply. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectMusicListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static MyCollectMusicListActivity open(String otherUserID) {
		MyCollectActivity hub = Robolectric.buildActivity(MyCollectActivity.class,
				new Intent().putExtra("otherUserID", otherUserID)).setup().get();
		Host.settle();
		hub.findViewById(R.id.ll_my_music).performClick();
		MyCollectMusicListActivity a = Robolectric.buildActivity(MyCollectMusicListActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		Host.settle();
		return a;
	}

	private static ListView list(MyCollectMusicListActivity a) {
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

	private static String name(View row) {
		return ((android.widget.TextView) row.findViewById(R.id.tv_music_name)).getText().toString();
	}

	/** J59: the first page comes with the extras, a pull up brings the rest; a tapped song is queued and played. */
	@Test
	public void pagesAndPlaysCollectedSongs() {
		Host.login("alice@psb.test", "alice123");
		MyCollectMusicListActivity a = open(null);
		assertEquals(10, list(a).getAdapter().getCount());
		list(a).setSelection(9);
		Host.settle();
		View prv = a.findViewById(R.id.prv);
		long t = SystemClock.uptimeMillis();
		prv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++)
			prv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - 40 * i, 0));
		prv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, -100, 0));
		Host.settle();
		assertEquals(12, list(a).getAdapter().getCount());

		list(a).setSelection(0);
		Host.settle();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		View r = list(a).getChildAt(1);
		touch(list(a), 40, r.getTop() + r.getHeight() / 2f, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(70, play.getIntExtra("play_action", 0));
		ArrayList<SongInQueue> queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(name(r), queue.get(play.getIntExtra("play_song_index", -1)).songName);

		r = list(a).getChildAt(2);
		r.findViewById(R.id.iv_add_play).performClick();
		play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(name(r), queue.get(play.getIntExtra("play_song_index", -1)).songName);
	}

	/** J57: a swipe reveals delete; the song leaves the collection, and the hub is told to recount. */
	@Test
	public void removesCollectedSong() {
		Host.login("alice@psb.test", "alice123");
		MyCollectMusicListActivity a = open(null);
		View r = list(a).getChildAt(0);
		touch(list(a), list(a).getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, -200);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		App.USER_MUSIC_FACTOR_IS = false;
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(9, list(a).getAdapter().getCount());
		assertTrue(App.USER_MUSIC_FACTOR_IS);
		open(null);
		assertEquals(11, App.USER_MUSIC_FACTOR);
	}

	/** J57: another user's songs can't be removed. */
	@Test
	public void refusesRemovingOthersSong() {
		Host.login("alice@psb.test", "alice123");
		MyCollectMusicListActivity a = open("2");
		assertEquals(2, list(a).getAdapter().getCount());
		list(a).getChildAt(0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人音乐数据!", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(2, list(a).getAdapter().getCount());
	}
}
