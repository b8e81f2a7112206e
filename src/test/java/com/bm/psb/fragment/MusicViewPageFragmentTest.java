/*
 * Robolectric tests for the two new-album grid fragments, the plain one and the one with a banner,
 * each hosted in a bare FragmentActivity instead of inside Home. Its static helpers (host,
 * pullFailing, timers, remake, awaitEnd) are package-visible, and ShoppingViewPageFragmentTest
 * reuses them. A pull of -600 asks for the next page at the grid's end; a pull of +600 at the top
 * brings the grid back to its first page. Timer threads are found by a before-and-after snapshot,
 * so only the threads that appear while a fragment is hosted are checked for ending.
 */
package com.bm.psb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.SearchMusicActivity;
import com.bm.psb.ui.ShopWebViewActivity;
import com.bm.psb.view.PullToRefreshView;

/** J21: the new-album grids, hosted as their callers would host them. */
@RunWith(RobolectricTestRunner.class)
public class MusicViewPageFragmentTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The fragments hosted in a plain FragmentActivity, one over the other. */
	static FragmentActivity host(Fragment... fs) {
		// A plain FragmentActivity has no fragments of its own, so only the given ones are on
		// screen. Each fragment gets its own add transaction into android.R.id.content, in
		// argument order.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		for (Fragment f : fs)
			a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commits at once, so every fragment's getView() is non-null by the time host
		// returns; Host.settle comes after, before any caller asserts.
		a.getSupportFragmentManager().executePendingTransactions();
		Host.settle();
		return a;
	}

	/** A footer pull on prv while the server cannot be reached. */
	static void pullFailing(View prv) {
		Host.offline(() -> Host.pull(prv, -600));
	}

	/** The threads of the scheduled timers that run now. */
	static Set<Thread> timers() {
		// A thread counts if any frame of its current stack has a class name starting with the
		// ScheduledThreadPoolExecutor prefix. Because the match is by prefix, inner classes of
		// that executor count too. Callers subtract an earlier snapshot, so threads that were
		// already running are left out.
		Set<Thread> s = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement el : e.getValue())
				if (el.getClassName().startsWith("java.util.concurrent.ScheduledThreadPoolExecutor"))
					s.add(e.getKey());
		return s;
	}

	/** The fragment's view destroyed and made again, as on a return from the back stack. */
	static void remake(FragmentActivity a, Fragment f) {
		// Detach and then attach keep the same fragment instance but destroy its view and build a
		// new one. Each transaction is executed before the next so that the view really goes away
		// first.
		a.getSupportFragmentManager().beginTransaction().detach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		Host.settle();
	}

	/** Ends when none of the timers runs any more. */
	static void awaitEnd(Set<Thread> timers) {
		// With an empty set, noneMatch is true at once, so the wait ends immediately.
		Host.await(() -> timers.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void pagesAlbumsAndOpensOne() throws Exception {
		MusicViewPageFragment f = new MusicViewPageFragment();
		FragmentActivity a = host(f);
		GridView gv = (GridView) f.getView().findViewById(R.id.gv);
		PullToRefreshView prv = (PullToRefreshView) f.getView().findViewById(R.id.prv);
		// The first page holds 20 albums.
		assertEquals(20, gv.getAdapter().getCount());
		// Moves the grid to its last row and idles the main looper so the new position is laid out
		// before the footer pull.
		gv.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Host.pull(prv, -600);
		// 20 + 5: the second page adds 5 albums.
		assertEquals(25, gv.getAdapter().getCount());
		Host.pull(prv, -600);
		// A third pull adds nothing, so the second page is the last one.
		assertEquals(25, gv.getAdapter().getCount());
		gv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A header pull at the top replaces the grid with the first page (25 → 20); it does not
		// append.
		Host.pull(prv, 600);
		assertEquals(20, gv.getAdapter().getCount());
		// Taps position 0 with no child view. The album name is passed as the assertion message so
		// that a failure shows it.
		gv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("AlbumName"), i.getStringExtra("AlbumName").length() > 0);
		f.getView().findViewById(R.id.search_music).performClick();
		assertEquals(SearchMusicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		f.getView().findViewById(R.id.play_music).performClick();
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** J21 with the banner: the banner turns by itself and a tap opens its page. */
	@Test
	public void bannerVariantShowsAlbumsAndBanner() throws Exception {
		// Snapshot taken before the fragment exists, so the removeAll below leaves only threads
		// started while it was hosted.
		Set<Thread> before = timers();
		MusicViewPageFragmentBanner f = new MusicViewPageFragmentBanner();
		MainMenuFragment main = new MainMenuFragment();
		// The banner fragment is given its MainMenuFragment before hosting; main is added first,
		// so the banner lies over it.
		f.setMainMenuFragment(main);
		FragmentActivity a = host(main, f);
		Set<Thread> timer = timers();
		timer.removeAll(before);
		assertFalse(timer.isEmpty());
		GridView gv = (GridView) f.getView().findViewById(R.id.gv);
		assertEquals(20, gv.getAdapter().getCount());
		ViewPager vp = (ViewPager) f.getView().findViewById(R.id.vp_recomment);
		assertEquals(3, vp.getAdapter().getCount());
		// The pager reaches item 1 without any input, which shows that the new timer turns it.
		Host.await(() -> vp.getCurrentItem() == 1);
		vp.getChildAt(0).findViewById(R.id.iv_recomment).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopWebViewActivity.class.getName(), i.getComponent().getClassName());
		// Opens the started intent in ShopWebViewActivity and checks that its WebView loaded
		// exactly the url extra.
		ShopWebViewActivity web = Robolectric.buildActivity(ShopWebViewActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		// The url must end in banner_ followed by one digit, then .html?code= and the
		// App.channelId value; the dot and the question mark are escaped in the regex.
		assertTrue(i.getStringExtra("url"), i.getStringExtra("url").matches(".*/banner_\\d\\.html\\?code=" + App.channelId));
		// the timer ends when the user leaves
		a.getSupportFragmentManager().beginTransaction().remove(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		awaitEnd(timer);
	}

	/** ✗ A footer pull that fails is asked for again by the next; a view made again starts on page 1. */
	@Test
	public void retriesFailedPageAndStartsAgain() throws Exception {
		// One banner and one main instance serve the loop; main is hosted only in the banner's
		// pass.
		MusicViewPageFragmentBanner banner = new MusicViewPageFragmentBanner();
		MainMenuFragment main = new MainMenuFragment();
		banner.setMainMenuFragment(main);
		for (Fragment f : new Fragment[] { new MusicViewPageFragment(), banner }) {
			FragmentActivity a = f == banner ? host(main, f) : host(f);
			GridView gv = (GridView) f.getView().findViewById(R.id.gv);
			gv.setSelection(19);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The grid is at its last row, as in the paging test, before the pull fails.
			pullFailing(f.getView().findViewById(R.id.prv));
			// The failed page is not appended; the grid still shows 20.
			assertEquals(20, gv.getAdapter().getCount());
			Host.pull(f.getView().findViewById(R.id.prv), -600);
			// 25 means page 2 was asked for again. Had the failed pull moved the page on, page 3
			// would have come back empty, as the paging test shows, and the grid would still show
			// 20.
			assertEquals(25, gv.getAdapter().getCount());
			remake(a, f);
			// After the remake the grid is back to its 20-album first page, not the 25 it showed
			// before.
			assertEquals(20, ((GridView) f.getView().findViewById(R.id.gv)).getAdapter().getCount());
		}
	}

	/** ✗ A reply for a page the grid no longer waits for is ignored. */
	@Test
	public void ignoresReplyForAnotherPage() throws Exception {
		MusicViewPageFragment f = new MusicViewPageFragment();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// There is no Host.settle after hosting, so the first page's reply is still outstanding
		// when the footer pull starts.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		Host.pull(f.getView().findViewById(R.id.prv), -600);
		// 5 is the size of the second page alone (25 − 20 above), so the first page's late reply
		// did not land in the grid.
		assertEquals(5, ((GridView) f.getView().findViewById(R.id.gv)).getAdapter().getCount());
	}
}
