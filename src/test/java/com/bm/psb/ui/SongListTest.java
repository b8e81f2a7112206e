/*
 * Exercises the song-list screens end to end against the test server. The hub is
 * MyCollectActivity, the lists are MySongsShanActivity and a list's tracks are
 * MySongsShanMusicListActivity. Each test logs a user in, opens a screen through the helpers and
 * drives rows by click or swipe. Results are checked through toasts, list adapters, started
 * PlayerService intents, ManagerPlayQueue, and the server count read back by serverCount. Alice's
 * first list starts with 12 tracks, so every delete or add is checked as arithmetic on that 12.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.net.DataService;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J60–J69: the song lists. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * getChildAt counts from the first visible row, so the position is shifted by
	 * getFirstVisiblePosition. A row scrolled off screen gives null.
	 */
	private static View row(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** A swipe to the left on a row of the screen's list. */
	private static View swipe(Activity a, int pos) {
		View r = row(a, pos);
		// The drag starts at 90% of the row width and the row's vertical middle on the list view.
		// The offsets -200 and 0 make the leftward swipe that reveals the row's back layer.
		Host.touch(a.findViewById(R.id.lv), r.getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, -200, 0);
		return r;
	}

	/** The server's track count of Alice's list, read through DataService. */
	private static String serverCount() {
		// A one-element array lets the anonymous handler hand its result back, since captured
		// locals must be effectively final.
		final Bundle[] got = new Bundle[1];
		// The handler runs on the main looper, so Host.await below has to let that looper deliver
		// the message.
		DataService.getInstance().GetSingList(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		}, "1", "1", "1");
		Host.await(() -> got[0] != null);
		// The server returns the total as a Serializable string, for example "12" for Alice's
		// untouched list.
		return (String) got[0].getSerializable("total");
	}

	private static MyCollectActivity hub() {
		return Host.open(MyCollectActivity.class, new Intent());
	}

	private static MySongsShanActivity lists(String otherUserID) {
		return Host.open(MySongsShanActivity.class, new Intent().putExtra("otherUserID", otherUserID));
	}

	/** J63 from the song lists screen: the tracks of its first list. */
	private static MySongsShanMusicListActivity tracks(String otherUserID) {
		// Clicks the first list row, settles, then builds the track screen from the intent that
		// click started.
		MySongsShanActivity l = lists(otherUserID);
		row(l, 0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		return Host.open(MySongsShanMusicListActivity.class, shadowOf(l).getNextStartedActivity());
	}

	/**
	 * Takes the last started service, checks that it is PlayerService with play_action 70, and
	 * returns it for index checks. It consumes the intent, so the tests clear started services
	 * before the click under test.
	 */
	private static Intent startedService() {
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(70, play.getIntExtra("play_action", 0));
		return play;
	}

	/** J60, J63: own lists with their counts; a row opens the list's tracks. */
	@Test
	public void showsListsAndOpensOne() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanActivity a = lists(null);
		// Screen text puts the list name and its count on consecutive lines, so "Alice Mix\n12\n"
		// means Alice Mix with 12 tracks.
		assertTrue(Host.screen(a).contains("Alice Mix\n12\n"));
		// The play icon is INVISIBLE on the lists screen; playing a whole list is done from the
		// hub row instead (see playsWholeList).
		assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.iv_play).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshannew).getVisibility());
		row(a, 0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MySongsShanMusicListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Alice Mix", list.getStringExtra("musicMenuName"));
		assertEquals("1", ((SongsShanBean) list.getSerializableExtra("mSongsShanBean")).getSongshanId());
		assertEquals("12", list.getSerializableExtra("total"));
		// The hub is opened through Host.open, so its started intent is read from the
		// application's shadow rather than an activity's.
		row(hub(), 0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("1", list.getStringExtra("musicMenuId"));
		assertEquals("Alice Mix", list.getStringExtra("musicMenuName"));
		assertEquals("1", ((SongsShanBean) list.getSerializableExtra("mSongsShanBean")).getSongshanId());
	}

	/** J61: the add popup makes a new list holding the track; an empty name is refused. */
	@Test
	public void createsListFromAddPopup() {
		Host.login("bob@psb.test", "bob123");
		// Bob's own first list is opened; the new list must end up with one track, the one whose
		// add button was tapped.
		MySongsShanMusicListActivity a = tracks(null);
		row(a, 0).findViewById(R.id.ll_tianjia).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll_create).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with the name box empty gives the empty-input toast and leaves the dialog
		// open for a second try.
		d.findViewById(R.id.tv_yes).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_songshanname)).setText("Road Songs");
		d.findViewById(R.id.tv_yes).performClick();
		Host.settle();
		assertEquals("创建歌单成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		assertFalse(pop.isShowing());
		assertTrue(Host.screen(lists(null)).contains("Road Songs\n1\n"));
	}

	/** J62, J69: Alice can't edit Bob's list, but adds its track to her own. */
	@Test
	public void addsTrackOfOthersListToOwnList() {
		Host.login("alice@psb.test", "alice123");
		// Alice opens user 2's first list. The edit bar is hidden and swipe delete is refused with
		// a toast, but adding a track still works.
		MySongsShanMusicListActivity a = tracks("2");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_songshan_edit).getVisibility());
		row(a, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人歌单数据!", ShadowToast.getTextOfLatestToast());
		row(a, 0).findViewById(R.id.ll_tianjia).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = pop.getContentView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tishi).getVisibility());
		v.findViewById(R.id.ll_had).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_songshanlist).getVisibility());
		ListView l = (ListView) v.findViewById(R.id.lv_songshan);
		// The first row is built straight from the popup list's adapter, not read from the list's
		// children, and its click handler is used directly.
		View mix = l.getAdapter().getView(0, null, l);
		assertEquals("Alice Mix", Host.text(mix, R.id.tv_name));
		mix.findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		assertEquals("已添加到歌单", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
		// Alice Mix had 12 tracks and gains one, so the server reports 13.
		assertEquals("13", serverCount());
	}

	/** J64: the hub row's play button queues the whole list and plays it. */
	@Test
	public void playsWholeList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = hub();
		// Earlier service starts are cleared so startedService reads the one from this click.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		row(a, 0).findViewById(R.id.iv_play).performClick();
		Host.settle();
		Intent play = startedService();
		java.util.ArrayList<SongInQueue> queue = new ManagerPlayQueue(a, "1").getPlayQueue();
		assertEquals(12, queue.size());
		// The queue holds all 12 tracks of list "1". The intent's play_song_index points into it,
		// and the track at that index has id 1001.
		assertEquals("1001", queue.get(play.getIntExtra("play_song_index", -1)).songId);
	}

	/** J65: a rename reaches the server and the lists reload; an empty name is refused. */
	@Test
	public void renamesList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = hub();
		swipe(a, 0).findViewById(R.id.tv_change_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Alice Mix", Host.text(d.getWindow().getDecorView(), R.id.tv_old_name));
		// Confirming without a new name gives the prompt toast and keeps the dialog open.
		d.findViewById(R.id.btn_yes).performClick();
		assertEquals("请输入新的歌单名称", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_new_name)).setText("Alice Road Trip");
		d.findViewById(R.id.btn_yes).performClick();
		Host.settle();
		assertEquals("歌单已更名", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		assertTrue(Host.screen(a).contains("Alice Road Trip"));
		// Both the hub and a freshly opened lists screen show the new name, so the rename reached
		// the server.
		assertTrue(Host.screen(lists(null)).contains("Alice Road Trip"));
	}

	/** J66: a swipe reveals delete; the list leaves the server and the screen. */
	@Test
	public void deletesList() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = hub();
		View r = swipe(a, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		assertTrue(r.findViewById(R.id.front).getTranslationX() < 0);
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
		// Alice had one list, so after deleting it the hub's list count shows "0" and the lists
		// screen is empty.
		assertEquals("0", Host.text(a.getWindow().getDecorView(), R.id.tv_my_musiclist));
		assertEquals(0, ((ListView) lists(null).findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** J67: a pull up brings the rest; a row plays the loaded tracks from it. */
	@Test
	public void browsesAndPlaysTracks() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = tracks(null);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals("Alice Mix", Host.text(a.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("共12首", Host.text(a.getWindow().getDecorView(), R.id.tv_songshan_count));
		// Only the first 10 of 12 tracks load at first. After scrolling to row 9, a 400-pixel
		// upward drag on the pull view loads the other 2, giving 10 + 2 = 12.
		assertEquals(10, lv.getAdapter().getCount());
		lv.setSelection(9);
		Host.settle();
		View prv = a.findViewById(R.id.prv);
		Host.touch(prv, prv.getWidth() / 2f, prv.getHeight() / 2f, 0, -400);
		assertEquals(12, lv.getAdapter().getCount());
		lv.setSelection(0);
		Host.settle();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// Tapping row 1 starts playback at index 1 of the loaded tracks, and queue slot 1 holds
		// track 1004.
		row(a, 1).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		assertEquals(1, startedService().getIntExtra("play_song_index", -1));
		assertEquals("1004", new ManagerPlayQueue(a, "1").getPlayQueue().get(1).songId);
	}

	/** J68: nothing ticked sends nothing; all ticked empties the list; then edit mode won't open. */
	@Test
	public void deletesAllSelected() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = tracks(null);
		View screen = a.getWindow().getDecorView();
		a.findViewById(R.id.tv_songshan_edit).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ll_item_check).getVisibility());
		// Deleting with nothing ticked changes nothing; the count still reads 12.
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("共12首", Host.text(screen, R.id.tv_songshan_count));
		// Ticking all and deleting removes all 12 tracks, leaving 0 on screen and on the server.
		a.findViewById(R.id.ll_cb_all).performClick();
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("共0首", Host.text(screen, R.id.tv_songshan_count));
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
		// With the list empty, tapping edit leaves the delete bar GONE.
		a.findViewById(R.id.tv_songshan_edit).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		assertEquals("0", serverCount());
	}

	/** J68: two ticked tracks go, one request each; the server keeps ten. */
	@Test
	public void deletesSomeSelected() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = tracks(null);
		a.findViewById(R.id.tv_songshan_edit).performClick();
		Host.settle();
		// The second row's name is captured before deleting rows 0 and 2, so after the delete that
		// name must move up to row 0.
		String second = Host.text(row(a, 1), R.id.tv_name);
		row(a, 0).findViewById(R.id.ll_item_check).performClick();
		row(a, 2).findViewById(R.id.ll_item_check).performClick();
		a.findViewById(R.id.tv_songshan_del).performClick();
		Host.settle();
		assertEquals("删除歌单歌曲成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshan_del).getVisibility());
		// the ticked rows went, not the first two
		assertEquals(second, Host.text(row(a, 0), R.id.tv_name));
		// 12 tracks minus the 2 ticked leaves 10 on the server.
		assertEquals("10", serverCount());
	}

	/** J69: a swipe reveals delete; the track leaves the list and the server. */
	@Test
	public void deletesOneTrackBySwipe() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanMusicListActivity a = tracks(null);
		View r = swipe(a, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("删除歌单歌曲成功!", ShadowToast.getTextOfLatestToast());
		// 10 tracks were loaded on screen, so one swipe delete leaves 9 there, while the server
		// goes from 12 to 11.
		assertEquals(9, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("11", serverCount());
	}
}
