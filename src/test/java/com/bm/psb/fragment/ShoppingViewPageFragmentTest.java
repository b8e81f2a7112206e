/*
 * Tests ShoppingViewPageFragment hosted over a MainMenuFragment, using the helpers from
 * MusicViewPageFragmentTest. The grid pages in tens: the first page holds 10 looks, a footer pull
 * brings the total to 12, and a further pull adds nothing. The type tabs are ll_nan (6 looks) and
 * ll_all. Switching back to ll_all is asserted right after the tap, with no Host.settle, so the
 * looks already loaded for that type must show at once.
 */
package com.bm.psb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.ui.ShopBusinessActivity;

/** J22: the shopping grid by type (12 looks, 6 of them for men), hosted as its callers would host it. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingViewPageFragmentTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void pagesEachTypeAndOpensALook() throws Exception {
		ShoppingViewPageFragment f = new ShoppingViewPageFragment();
		MainMenuFragment main = new MainMenuFragment();
		// The MainMenuFragment is set before hosting, as with the banner fragment.
		f.setMainMenuFragment(main);
		FragmentActivity a = MusicViewPageFragmentTest.host(main, f);
		View v = f.getView();
		GridView gv = (GridView) v.findViewById(R.id.gv);
		// The banner pager has three pages.
		assertEquals(3, ((ViewPager) v.findViewById(R.id.vp_recomment)).getAdapter().getCount());
		assertEquals(10, gv.getAdapter().getCount());
		Host.pull(v.findViewById(R.id.prv), -600);
		// 10 + 2: the second page holds the last 2 of the 12 looks.
		assertEquals(12, gv.getAdapter().getCount());
		Host.pull(v.findViewById(R.id.prv), -600);
		assertEquals(12, gv.getAdapter().getCount());

		v.findViewById(R.id.ll_nan).performClick();
		Host.settle();
		assertEquals(6, gv.getAdapter().getCount());
		// Position 1 of the men's type is the look with id 103.
		gv.performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopBusinessActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("103", i.getStringExtra("id"));
		v.findViewById(R.id.ll_all).performClick();
		// Checked with no settle: both pages of "all" (12), loaded before the switch, come back at
		// once.
		assertEquals(12, gv.getAdapter().getCount());
	}

	/** ✗ A footer load that fails is asked for again; a view made again starts on page 1 and its own timer, which ends with it. */
	@Test
	public void retriesFailedPageAndStartsAgain() throws Exception {
		Set<Thread> before = MusicViewPageFragmentTest.timers();
		ShoppingViewPageFragment f = new ShoppingViewPageFragment();
		MainMenuFragment main = new MainMenuFragment();
		f.setMainMenuFragment(main);
		FragmentActivity a = MusicViewPageFragmentTest.host(main, f);
		MusicViewPageFragmentTest.pullFailing(f.getView().findViewById(R.id.prv));
		// The failed pull leaves the first 10.
		assertEquals(10, ((GridView) f.getView().findViewById(R.id.gv)).getAdapter().getCount());
		Host.pull(f.getView().findViewById(R.id.prv), -600);
		// 12 shows that page 2 was asked for again, not skipped.
		assertEquals(12, ((GridView) f.getView().findViewById(R.id.gv)).getAdapter().getCount());
		MusicViewPageFragmentTest.remake(a, f);
		// The view made again shows page 1 (10), not the 12 shown before.
		assertEquals(10, ((GridView) f.getView().findViewById(R.id.gv)).getAdapter().getCount());
		Set<Thread> timers = MusicViewPageFragmentTest.timers();
		timers.removeAll(before);
		// New timer threads are still present after the remake, so the new view runs a timer of
		// its own.
		assertFalse(timers.isEmpty());
		a.getSupportFragmentManager().beginTransaction().remove(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		MusicViewPageFragmentTest.awaitEnd(timers);
	}

	/** ✗ A tab tapped while the first page of another is on its way: each type keeps its own looks. */
	@Test
	public void keepsEachTypeWhenTabChangesMidLoad() throws Exception {
		ShoppingViewPageFragment f = new ShoppingViewPageFragment();
		MainMenuFragment main = new MainMenuFragment();
		f.setMainMenuFragment(main);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Both fragments are added in one transaction, and nothing settles before the ll_nan tap,
		// so the all-type first page is still on its way when the tab changes.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		f.getView().findViewById(R.id.ll_nan).performClick();
		Host.settle();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv);
		// 6 is the men's count alone; the late all-type reply did not mix into it.
		assertEquals(6, gv.getAdapter().getCount());
		f.getView().findViewById(R.id.ll_all).performClick();
		// The all-type first page (10) shows right after the tap, with no settle.
		assertEquals(10, gv.getAdapter().getCount());
	}
}
