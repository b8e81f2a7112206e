package com.bm.psb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.ui.ShopBusinessActivity;

/** J18–J20: the feed of Home's first tab (rows 0 and 1 are albums 125 and 124, row 2 the look of album 101). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static View feed() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle();
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof MainMenuFragment)
				return f.getView();
		throw new AssertionError();
	}

	/** Row i of the feed, bound as the list binds it. */
	private static View row(View feed, int i) {
		ListView xlist = (ListView) feed.findViewById(R.id.xlist);
		ListAdapter a = ((HeaderViewListAdapter) xlist.getAdapter()).getWrappedAdapter();
		return a.getView(i, null, xlist);
	}

	private static int rows(View feed) {
		return ((HeaderViewListAdapter) ((ListView) feed.findViewById(R.id.xlist)).getAdapter()).getWrappedAdapter().getCount();
	}

	private static Intent next(View v) {
		return shadowOf((Activity) v.getContext()).getNextStartedActivity();
	}

	private static String count(View row) {
		TextView t = (TextView) row.findViewById(R.id.tv_musiccollect);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** J18: an album row opens the album, a look row its product page. */
	@Test
	public void opensFeedItems() throws Exception {
		View feed = feed();
		row(feed, 0).findViewById(R.id.ll_item_bg).performClick();
		Intent i = next(feed);
		assertEquals(AlbumDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("125", i.getStringExtra("AlbumId"));
		assertEquals("Crimson Echo", i.getStringExtra("AlbumName"));
		row(feed, 2).findViewById(R.id.ll_item_bg).performClick();
		i = next(feed);
		assertEquals(ShopBusinessActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("id"));
	}

	/** J18 in the older home pager, hosted as its callers would host it. */
	@Test
	public void opensFeedItemInHomePager() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPageFragment pager = new ViewPageFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		Host.settle();
		View feed = pager.getChildFragmentManager().getFragments().get(0).getView();
		row(feed, 1).findViewById(R.id.ll_item_bg).performClick();
		assertEquals("Gentle Cloud", shadowOf(a).getNextStartedActivity().getStringExtra("AlbumName"));
		// a view made again keeps three pages
		a.getSupportFragmentManager().beginTransaction().detach(pager).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(pager).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		Host.settle();
		assertEquals(3, ((ViewPager) pager.getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** J19: collecting an album and dropping a collected look; the server keeps both. */
	@Test
	public void collectsAndUncollectsFromFeed() throws Exception {
		Host.login("alice@psb.test", "alice123");
		View feed = feed();
		assertEquals("", count(row(feed, 0)));
		assertEquals("1", count(row(feed, 2)));
		row(feed, 0).findViewById(R.id.ll_musiccollect).performClick();
		Host.settle();
		assertEquals("1", count(row(feed, 0)));
		row(feed, 2).findViewById(R.id.ll_musiccollect).performClick();
		Host.settle();
		assertEquals("", count(row(feed, 2)));

		feed = feed();
		assertEquals("1", count(row(feed, 0)));
		assertEquals("", count(row(feed, 2)));
	}

	/** ✗ A guest's collect tap opens the login screen and sends nothing. */
	@Test
	public void guestCollectOpensLogin() throws Exception {
		View feed = feed();
		row(feed, 0).findViewById(R.id.ll_musiccollect).performClick();
		Intent i = next(feed);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("loginSkip", 0));
	}

	/** J20: the shop/music header and the shop filter bar. */
	@Test
	public void switchesHeaderAndFilter() throws Exception {
		View feed = feed();
		View showLeft = feed.findViewById(R.id.showLeft), bar = feed.findViewById(R.id.head_layout0);
		feed.findViewById(R.id.tv_shop).performClick();
		assertEquals(View.VISIBLE, showLeft.getVisibility());
		showLeft.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		feed.findViewById(R.id.ll_nv).performClick();
		Host.settle();
		assertEquals(R.drawable.dot_select, shadowOf(feed.findViewById(R.id.v_dot2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_nomal, shadowOf(feed.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		feed.findViewById(R.id.tv_music).performClick();
		assertEquals(View.INVISIBLE, showLeft.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** J16 ✗ a load-more that fails is asked for again by the next one. */
	@Test
	public void retriesFailedLoadMore() throws Exception {
		View feed = feed();
		assertEquals(20, rows(feed));
		Host.offline(() -> feed.findViewById(R.id.xlistview_footer_content).performClick());
		assertEquals(20, rows(feed));
		feed.findViewById(R.id.xlistview_footer_content).performClick();
		Host.settle();
		assertEquals(37, rows(feed));
	}

	/** J20: a filter loads the looks of its type from the first page; "all" brings the feed back. */
	@Test
	public void filtersByShopType() throws Exception {
		View feed = feed();
		feed.findViewById(R.id.showLeft).performClick();
		feed.findViewById(R.id.ll_nan).performClick();
		Host.settle();
		assertEquals(6, rows(feed));
		row(feed, 1).findViewById(R.id.ll_item_bg).performClick();
		assertEquals("103", next(feed).getStringExtra("id"));
		feed.findViewById(R.id.ll_all).performClick();
		Host.settle();
		assertEquals(20, rows(feed));
	}
}
