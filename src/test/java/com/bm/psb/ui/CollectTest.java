/*
 * Exercises collecting and uncollecting songs and shop products, and the screens that list a
 * collection, against the test server reached through Host. Each test logs a user in or marks the
 * app as a guest, opens screens through Host or by a click, and checks toasts, list counts and the
 * totals DataService reports back. The helpers simulate row taps and left swipes, read a request's
 * total through a main-looper Handler, find which queued song the player service was started on,
 * and seed the play queue.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.DataService;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/** J52–J59: collecting songs and products, and the collection. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** A tap on the row (dx 0) or a swipe to the left. */
	private static View touchRow(ListView lv, int pos, float dx) {
		// getChildAt takes an index among the visible rows, so the adapter position is shifted by
		// the first visible position; a row scrolled off screen gives null.
		View r = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// A tap starts 40 px from the left edge and does not move. A swipe starts at 90% of the
		// list width and moves dx sideways, so -200 drags left. Both use the row's vertical
		// centre.
		Host.touch(lv, dx == 0 ? 40 : lv.getWidth() * 0.9f, r.getTop() + r.getHeight() / 2f, dx, 0);
		return r;
	}

	/** The "total" of a list request sent through the app's DataService. */
	private static String total(Consumer<Handler> request) {
		// The one-element array lets the anonymous Handler pass the reply's Bundle back out of
		// handleMessage.
		final Bundle[] got = new Bundle[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		});
		// Waits until the handler has run; the reply's total is then read as a string, such as
		// "13".
		Host.await(() -> got[0] != null);
		return (String) got[0].getSerializable("total");
	}

	/** The song the player was started on. */
	private static String played(String userId) {
		// Takes the oldest started service not yet read, so callers clear the list first to make
		// this the one their tap started.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(70, play.getIntExtra("play_action", 0));
		// The service intent carries an index into the user's play queue, and the song name at
		// that index is returned; a missing extra gives -1 and an exception.
		return new ManagerPlayQueue(RuntimeEnvironment.getApplication(), userId).getPlayQueue()
				.get(play.getIntExtra("play_song_index", -1)).songName;
	}

	/**
	 * Adds a single song, id 1013, to the user's queue before opening the queue screen, so that
	 * song is in row 0.
	 */
	private static MusicPlayQueueActivity queue(String userId) {
		new ManagerPlayQueue(RuntimeEnvironment.getApplication(), userId)
				.addSong2PlayQueue(new SongInQueue("1013", "Song 1013", "", "", 0, "", "", "", "", "2", "105"));
		return Host.open(MusicPlayQueueActivity.class, new Intent());
	}

	/** J52: the queue row's button collects the song, and uncollects it. */
	@Test
	public void collectsAndUncollectsSong() {
		// The returned user id is used both for the queue and for the DataService queries.
		String me = Host.login("alice@psb.test", "alice123");
		MusicPlayQueueActivity a = queue(me);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
		Host.settle();
		assertEquals("歌曲收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new ManagerPlayQueue(a, me).getPlayQueue().get(0).isCollected());
		// Alice's collected-song total on the server is 13 after collecting; the second click
		// uncollects and brings it back to 12.
		assertEquals("13", total(h -> DataService.getInstance().GetCollectSing(h, me, 1)));
		lv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(new ManagerPlayQueue(a, me).getPlayQueue().get(0).isCollected());
		assertEquals("12", total(h -> DataService.getInstance().GetCollectSing(h, me, 1)));
	}

	/** J52 on the player's queue page: the tapped row's song is collected, not the playing one. */
	@Test
	public void playerQueueRowCollectsItsOwnSong() {
		String me = Host.login("carol@psb.test", "carol123");
		new ManagerPlayQueue(RuntimeEnvironment.getApplication(), me).addSong2PlayQueue(
				new SongInQueue("1013", "Song 1013", "", "", 0, "", "", "", "", "2", "105"),
				new SongInQueue("1014", "Song 1014", "", "", 0, "", "", "", "", "2", "105"));
		// Stores 0 as the current song, so Song 1013 is the playing one while row 1, Song 1014, is
		// the one clicked.
		LocalDbApi.update("songID", 0);
		MusicPlayActivity a = Host.open(MusicPlayActivity.class, new Intent());
		ViewPager pages = (ViewPager) a.findViewById(R.id.vp_music_main);
		pages.setCurrentItem(0);
		ListView rows = (ListView) pages.findViewById(R.id.lv);
		// The row is built from the adapter instead of taken from the visible children, so it does
		// not depend on the page having been laid out.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_collect).performClick();
		Host.settle();
		assertEquals("歌曲收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new ManagerPlayQueue(a, me).getPlayQueue().get(1).isCollected());
		assertFalse(new ManagerPlayQueue(a, me).getPlayQueue().get(0).isCollected());
	}

	/** J53: the shop page's button collects the product, and uncollects it. */
	@Test
	public void collectsAndUncollectsProduct() {
		String me = Host.login("bob@psb.test", "bob123");
		ShopBusinessActivity a = Host.open(ShopBusinessActivity.class, new Intent().putExtra("id", "102"));
		a.findViewById(R.id.ll_fac).performClick();
		Host.settle();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		// Bob's product-collection total moves from 0 to 1 here and back to 0 after the second
		// click.
		assertEquals("1", total(h -> DataService.getInstance().GetUserCollocationOf(h, me, 1)));
		a.findViewById(R.id.ll_fac).performClick();
		Host.settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", total(h -> DataService.getInstance().GetUserCollocationOf(h, me, 1)));
	}

	/** J52, J53, J55: a guest is sent to the login screen. */
	@Test
	public void guestIsSentToLogin() {
		// With the app marked as not logged in, both collect buttons must open the login screen.
		LocalDbApi.update("isLogin", "false");
		MusicPlayQueueActivity q = queue("0");
		((ListView) q.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		ShopBusinessActivity s = Host.open(ShopBusinessActivity.class, new Intent().putExtra("id", "102"));
		s.findViewById(R.id.ll_fac).performClick();
		Intent login = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("loginSkip", 0));
		// Even with a non-zero USER_ID, the collection screen sends this guest to login; its
		// product grid is empty while the song list shows two rows.
		App.USER_ID = "2";
		MyCollectShoppingActivity c = Host.open(MyCollectShoppingActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ((AbsListView) c.findViewById(R.id.gv)).getAdapter().getCount());
		assertEquals(2, ((ListView) c.findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** J55: a cell opens its shop page; a tapped song plays; iv_add_play offers the lists. */
	@Test
	public void showsProductsAndSongs() {
		Host.login("alice@psb.test", "alice123");
		MyCollectShoppingActivity a = Host.open(MyCollectShoppingActivity.class, new Intent());
		AbsListView gv = (AbsListView) a.findViewById(R.id.gv);
		assertEquals(2, gv.getAdapter().getCount());
		assertTrue(Host.screen(a).contains("Blue River look"));
		gv.getChildAt(0).findViewById(R.id.ll_item_bg).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopBusinessActivity.class.getName(), shop.getComponent().getClassName());
		// The first cell may hold either of Alice's two collected products, so both ids are
		// accepted.
		assertTrue(shop.getStringExtra("id").matches("101|103"));

		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		// Cleared so that played() reads the service started by the tap below.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// Tapping the fourth row must start the player on that row's song in user 1's queue.
		View r = touchRow(lv, 3, 0);
		assertEquals(Host.text(r, R.id.tv_music_name), played("1"));
		r.findViewById(R.id.iv_add_play).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** J55: a tab's last page locks only its own footer; after a product reload the songs still page. */
	@Test
	public void tabsPageOnTheirOwn() {
		Host.login("alice@psb.test", "alice123");
		MyCollectShoppingActivity a = Host.open(MyCollectShoppingActivity.class, new Intent());
		View prv = a.findViewById(R.id.prv);
		// A pull down (a positive distance) reloads the products first; after that, the song tab
		// must still load its next page.
		Host.pull(prv, 400);
		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		// Scrolls to the bottom so that the pull up that follows loads more songs: the 10 on page
		// 1 plus 2 more give 12.
		a.findViewById(R.id.sc).scrollTo(0, 100000);
		Host.pull(prv, -400);
		assertEquals(12, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** J56, J57: a cell's delete and a swiped song's delete reach the server. */
	@Test
	public void removesProductAndSong() {
		Host.login("alice@psb.test", "alice123");
		MyCollectShoppingActivity a = Host.open(MyCollectShoppingActivity.class, new Intent());
		AbsListView gv = (AbsListView) a.findViewById(R.id.gv);
		// Deleting the first product cell brings the grid from 2 cells down to 1.
		gv.getChildAt(0).findViewById(R.id.tv_delete_).performClick();
		Host.settle();
		assertEquals(1, gv.getAdapter().getCount());
		a.findViewById(R.id.rl_collect_music).performClick();
		Host.settle();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// A 200 px left swipe must reveal the row's back layer, which holds the delete button.
		View r = touchRow(lv, 0, -200);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(9, lv.getAdapter().getCount());
		// After both deletions, the server reports 1 product and 11 songs collected for user 1.
		assertEquals("1", total(h -> DataService.getInstance().GetUserCollocationOf(h, "1", 1)));
		assertEquals("11", total(h -> DataService.getInstance().GetCollectSing(h, "1", 1)));
	}

	/**
	 * Opens the collection hub; a null otherUserID is passed for the logged-in user's own
	 * collection, and a user id for that user's.
	 */
	private static MyCollectActivity hub(String otherUserID) {
		return Host.open(MyCollectActivity.class, new Intent().putExtra("otherUserID", otherUserID));
	}

	/** J58, J66, J70: another user's collection is read-only. */
	@Test
	public void othersMusicCollectionIsReadOnly() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity a = hub("2");
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals("他的收藏", Host.text(a.getWindow().getDecorView(), R.id.tv_my_fac_name));
		// The screen text must hold Bob's list name directly followed by its count, 3.
		assertTrue(Host.screen(a).contains("Bob Faves\n3\n"));
		View r = touchRow(lv, 0, -200);
		assertEquals(View.GONE, r.findViewById(R.id.iv_share).getVisibility());
		// For another user's list, the swipe must leave the front layer in place and keep share
		// hidden.
		assertEquals(0f, r.findViewById(R.id.front).getTranslationX(), 0);
		r.findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人歌单数据!", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.iv_share).performClick();
		assertEquals("无法分享他人歌单数据!", ShadowToast.getTextOfLatestToast());
		// Settling after the refused delete shows that nothing was removed: the list keeps its one
		// row.
		Host.settle();
		assertEquals(1, lv.getAdapter().getCount());
	}

	private static MyCollectMusicListActivity songs(MyCollectActivity hub) {
		hub.findViewById(R.id.ll_my_music).performClick();
		// The hub's music row starts the song list, and that intent is used to build the screen.
		return Host.open(MyCollectMusicListActivity.class, shadowOf(hub).getNextStartedActivity());
	}

	/** J58, J59: the count row opens the collected songs; a pull up brings page 2; a tapped song plays. */
	@Test
	public void pagesAndPlaysCollectedSongs() {
		Host.login("alice@psb.test", "alice123");
		MyCollectActivity hub = hub(null);
		// The hub's count shows Alice's 12 collected songs.
		assertEquals("12", Host.text(hub.getWindow().getDecorView(), R.id.tv_my_music));
		assertTrue(Host.screen(hub).contains("Alice Mix\n12\n"));
		MyCollectMusicListActivity a = songs(hub);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		lv.setSelection(9);
		Host.settle();
		View prv = a.findViewById(R.id.prv);
		// With the last row selected, a drag 400 px upward from the middle of the pull view loads
		// page 2, so 10 rows become 12.
		Host.touch(prv, prv.getWidth() / 2f, prv.getHeight() / 2f, 0, -400);
		assertEquals(12, lv.getAdapter().getCount());
		lv.setSelection(0);
		Host.settle();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		assertEquals(Host.text(touchRow(lv, 1, 0), R.id.tv_music_name), played("1"));
		View r = lv.getChildAt(2);
		r.findViewById(R.id.iv_add_play).performClick();
		// The add-to-play button on the third row also starts the player on that row's song.
		assertEquals(Host.text(r, R.id.tv_music_name), played("1"));
	}

	/** J57: a swiped song is removed and the hub recounts; another user's is refused. */
	@Test
	public void removesCollectedSong() {
		Host.login("alice@psb.test", "alice123");
		MyCollectMusicListActivity a = songs(hub(null));
		ListView lv = (ListView) a.findViewById(R.id.lv);
		View r = touchRow(lv, 0, -200);
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(9, lv.getAdapter().getCount());
		// Removing a song sets the app-wide flag, and the hub, when opened again, reads the new
		// count of 11 into USER_MUSIC_FACTOR.
		assertTrue(App.USER_MUSIC_FACTOR_IS);
		hub(null);
		assertEquals(11, App.USER_MUSIC_FACTOR);

		// Bob's list (user 2) refuses the deletion with a toast and keeps its 2 rows.
		lv = (ListView) songs(hub("2")).findViewById(R.id.lv);
		lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人音乐数据!", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(2, lv.getAdapter().getCount());
	}
}
