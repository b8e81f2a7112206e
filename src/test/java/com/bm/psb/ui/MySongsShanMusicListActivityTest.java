package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.DataService;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J61, J62, J67–J69: the tracks of a song list, opened from the song lists screen (J63). */
@RunWith(RobolectricTestRunner.class)
public class MySongsShanMusicListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static MySongsShanMusicListActivity open(String otherUserID) {
		MySongsShanActivity lists = Robolectric.buildActivity(MySongsShanActivity.class,
				new Intent().putExtra("otherUserID", otherUserID)).setup().get();
		Host.settle();
		ListView lv = (ListView) lists.findViewById(R.id.lv);
		lv.getChildAt(0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		MySongsShanMusicListActivity a = Robolectric.buildActivity(MySongsShanMusicListActivity.class,
				shadowOf(lists).getNextStartedActivity()).setup().get();
		Host.settle();
		return a;
	}

	private static ListView list(MySongsShanMusicListActivity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	private static View row(MySongsShanMusicListActivity a, int pos) {
		ListView lv = list(a);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static String count(MySongsShanMusicListActivity a) {
		return ((TextView) a.findViewById(R.id.tv_songshan_count)).getText().toString();
	}

	/** The server's track count of Alice's list, read back through the app's DataService. */
	private static String serverCount(String songshanId) {
		final Bundle[] got = new Bundle[1];
		DataService.getInstance().GetSingList(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		}, "1", songshanId, "1");
		Host.await(() -> got[0] != null);
		return (String) got[0].getSerializable("total");
	}

	/** A finger dragged on v from (x, y) by (dx, dy), then lifted. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		Host.settle();
	}

	/** J67: name, "共12首" and the first 10 tracks; a pull up brings the rest; a row plays the loaded tracks from it. */
	@Test
	public void browsesAndPlaysTracks() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = open(null);
		assertEquals("Alice Mix", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("共12首", count(a));
		assertEquals(10, list(a).getAdapter().getCount());
		list(a).setSelection(9);
		Host.settle();
		View prv = a.findViewById(R.id.prv);
		drag(prv, prv.getWidth() / 2f, prv.getHeight() / 2f, 0, -400);
		assertEquals(12, list(a).getAdapter().getCount());
		drag(prv, prv.getWidth() / 2f, prv.getHeight() / 2f, 0, -400);
		assertEquals(12, list(a).getAdapter().getCount());

		list(a).setSelection(0);
		Host.settle();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		row(a, 1).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(70, play.getIntExtra("play_action", 0));
		assertEquals(1, play.getIntExtra("play_song_index", -1));
		ArrayList<SongInQueue> queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(12, queue.size());
		assertEquals("1004", queue.get(1).songId);
	}

	/** J68: with every track selected, one request empties the list; then edit mode no longer opens. */
	@Test
	public void deletesAllSelected() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = open(null);
		a.findViewById(R.id.tv_songshan_edit).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ll_item_check).getVisibility());
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("共12首", count(a));
		a.findViewById(R.id.ll_cb_all).performClick();
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("共0首", count(a));
		assertEquals(0, list(a).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		a.findViewById(R.id.tv_songshan_edit).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertEquals("0", serverCount("1"));
	}

	/** J67, J68: back leaves edit mode first; two ticked tracks go, one request each; the server keeps ten. */
	@Test
	public void deletesSomeSelected() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = open(null);
		a.findViewById(R.id.tv_songshan_edit).performClick();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.tv_songshan_edit).performClick();
		Host.settle();
		row(a, 0).findViewById(R.id.ll_item_check).performClick();
		row(a, 2).findViewById(R.id.ll_item_check).performClick();
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("删除歌单歌曲成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertEquals("10", serverCount("1"));
	}

	/** J69: a swipe reveals delete; the track leaves the list and the server. */
	@Test
	public void deletesOneTrackBySwipe() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = open(null);
		View r = row(a, 0);
		drag(list(a), list(a).getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, -200, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("删除歌单歌曲成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(9, list(a).getAdapter().getCount());
		assertEquals("11", serverCount("1"));
	}

	/** J62, J69: on Bob's list Alice can't delete or edit, but adds Bob's track to her own list. */
	@Test
	public void addsTrackOfOthersListToOwnList() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = open("2");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_songshan_edit).getVisibility());
		row(a, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人歌单数据!", ShadowToast.getTextOfLatestToast());

		row(a, 0).findViewById(R.id.ll_tianjia).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View v = pop.getContentView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tishi).getVisibility());
		v.findViewById(R.id.ll_had).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_songshanlist).getVisibility());
		ListView lists = (ListView) v.findViewById(R.id.lv_songshan);
		View mix = lists.getAdapter().getView(0, null, lists);
		assertEquals("Alice Mix", ((TextView) mix.findViewById(R.id.tv_name)).getText().toString());
		mix.findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		assertEquals("已添加到歌单", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
		assertEquals("13", serverCount("1"));
	}

	/** J62: a user without song lists is left on the popup's hint. */
	@Test
	public void keepsHintWithoutLists() {
		Host.login("carol@psb.test", "carol123");
		MySongsShanMusicListActivity a = open("1");
		row(a, 0).findViewById(R.id.ll_tianjia).performClick();
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		v.findViewById(R.id.ll_had).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tishi).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.ll_songshanlist).getVisibility());
	}

	/** J61: from the add popup a new list is made with the track in it; an empty name is refused. */
	@Test
	public void createsListWithTrack() {
		Host.login("bob@psb.test", "bob123");
		MySongsShanMusicListActivity a = open(null);
		row(a, 0).findViewById(R.id.ll_tianjia).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll_create).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_yes).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_songshanname)).setText("Road Songs");
		d.findViewById(R.id.tv_yes).performClick();
		Host.settle();
		assertEquals("创建歌单成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		assertFalse(pop.isShowing());
		MySongsShanActivity lists = Robolectric.buildActivity(MySongsShanActivity.class).setup().get();
		Host.settle();
		assertTrue(Host.screen(lists).contains("Road Songs\n1\n"));
	}
}
