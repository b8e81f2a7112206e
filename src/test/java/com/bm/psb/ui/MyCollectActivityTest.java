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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.bean.TrackInfoSongShan;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J58, J63–J66: the music collection and its song lists, reached from the hub (skipID 4). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The hub's iv_right, as a user reaches this screen. */
	private static MyCollectActivity open(String otherUserID) {
		Intent i = new Intent().putExtra("skipID", 4).putExtra("otherUserID", otherUserID);
		SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, i).setup().get();
		Host.settle();
		skip.findViewById(R.id.iv_right).performClick();
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class,
				shadowOf(skip).getNextStartedActivity()).setup().get();
		Host.settle();
		return a;
	}

	private static View row(MyCollectActivity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** A finger drawn leftwards across a row of the list. */
	private static void swipe(ListView lv, int pos) {
		View r = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() * 0.9f, y = r.getTop() + r.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y, 0));
	}

	/** J58, J63: the count row opens the collected songs; a song-list row opens its tracks. */
	@Test
	public void showsCollectionAndOpensLists() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = open(null);
		assertEquals("12", ((TextView) a.findViewById(R.id.tv_my_music)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_my_musiclist)).getText().toString());
		assertTrue(Host.screen(a).contains("Alice Mix\n12\n"));

		a.findViewById(R.id.ll_my_music).performClick();
		Intent songs = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCollectMusicListActivity.class.getName(), songs.getComponent().getClassName());
		assertEquals(10, ((ArrayList<?>) songs.getSerializableExtra("result")).size());

		row(a, 0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MySongsShanMusicListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("musicMenuId"));
		assertEquals("12", list.getSerializableExtra("total"));
		assertEquals("River Light", ((ArrayList<TrackInfoSongShan>) list.getSerializableExtra("result")).get(0).getTracksName());
	}

	/** J64: the row's play button queues the whole list and starts the player at its first track. */
	@Test
	public void playsWholeList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = open(null);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		row(a, 0).findViewById(R.id.iv_play).performClick();
		Host.settle();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(70, play.getIntExtra("play_action", 0));
		ArrayList<SongInQueue> queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(12, queue.size());
		assertEquals("1001", queue.get(play.getIntExtra("play_song_index", -1)).songId);
	}

	/** J65: a rename goes to the server and the lists reload with the new name; an empty name is refused. */
	@Test
	public void renamesList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = open(null);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		swipe(lv, 0);
		row(a, 0).findViewById(R.id.tv_change_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Alice Mix", ((TextView) d.findViewById(R.id.tv_old_name)).getText().toString());
		d.findViewById(R.id.btn_yes).performClick();
		assertEquals("请输入新的歌单名称", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_new_name)).setText("Alice Road Trip");
		d.findViewById(R.id.btn_yes).performClick();
		Host.settle();
		assertEquals("歌单已更名", ShadowToast.getTextOfLatestToast());
		assertTrue(!d.isShowing());
		assertTrue(Host.screen(a).contains("Alice Road Trip"));
		assertTrue(Host.screen(open(null)).contains("Alice Road Trip"));
	}

	/** J66: a swipe reveals the delete button; the list is deleted on the server and its row goes. */
	@Test
	public void deletesList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = open(null);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		swipe(lv, 0);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.back).getVisibility());
		assertTrue(row(a, 0).findViewById(R.id.front).getTranslationX() < 0);
		row(a, 0).findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("0", ((TextView) a.findViewById(R.id.tv_my_musiclist)).getText().toString());
		assertEquals(0, ((ListView) open(null).findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** J58, J66, J70: another user's collection is read-only: no swipe, and delete and share are refused. */
	@Test
	public void otherUsersCollectionIsReadOnly() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = open("2");
		assertEquals("他的收藏", ((TextView) a.findViewById(R.id.tv_my_fac_name)).getText().toString());
		assertTrue(Host.screen(a).contains("Bob Faves\n3\n"));
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.iv_share).getVisibility());
		swipe((ListView) a.findViewById(R.id.lv), 0);
		assertEquals(0f, row(a, 0).findViewById(R.id.front).getTranslationX(), 0);
		row(a, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人歌单数据!", ShadowToast.getTextOfLatestToast());
		row(a, 0).findViewById(R.id.iv_share).performClick();
		assertEquals("无法分享他人歌单数据!", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(1, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
	}
}
