/*
 * Starts the app the way the launcher would, through the manifest's launch intent, and checks the
 * home screen. The tab helper searches the siblings of center_frame, so a tab id that a fragment
 * layout reuses is not matched. The fragment helper finds a fragment by class in the support
 * fragment manager. One test switches tabs and checks which of the three fragments is hidden; the
 * other checks that the feed shows server data, holds a banner ViewPager and grows when its last
 * item is selected.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.fragment.MainMenuFragment;
import com.bm.psb.fragment.PeopleViewPageFragment;
import com.bm.psb.fragment.SearchViewPageFragment;
import com.bm.psb.service.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private HomeActivity launch() throws Exception {
		// Resolving the package's launch intent makes the test fail if the manifest does not point
		// it at HomeActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bm.psb");
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		Host.settle();
		return home;
	}

	/** A view of the tab bar; the fragments' layouts reuse some of its ids. */
	private android.view.View tab(HomeActivity home, int id) {
		android.view.View frame = home.findViewById(R.id.center_frame);
		android.view.ViewGroup root = (android.view.ViewGroup) frame.getParent();
		// Every child except center_frame is searched; the first one holding the id wins, and if
		// none holds it the helper throws an AssertionError.
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) != frame && root.getChildAt(i).findViewById(id) != null)
				return root.getChildAt(i).findViewById(id);
		throw new AssertionError();
	}

	private Fragment fragment(HomeActivity home, Class<?> c) {
		// Returns the first fragment of the given class; if there is none, the class's simple name
		// goes into the failure message.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f;
		throw new AssertionError(c.getSimpleName());
	}

	/** J01, J14: the app comes up from the manifest on the launcher, and the tabs switch. */
	@Test
	public void startsOnHomeAndSwitchesTabs() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		// Application startup alone is expected to have started PlayerService before any activity
		// exists.
		assertEquals(PlayerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The screen width is expected to be set as soon as the application object exists.
		assertTrue(App.SCREEN_WIDHT > 0);
		HomeActivity home = launch();
		Fragment main = fragment(home, MainMenuFragment.class);
		Fragment search = fragment(home, SearchViewPageFragment.class);
		Fragment people = fragment(home, PeopleViewPageFragment.class);
		assertFalse(main.isHidden());
		// On launch, only the main menu fragment is visible.
		assertTrue(search.isHidden() && people.isHidden());

		tab(home, R.id.ll_search).performClick();
		Host.settle();
		assertTrue(main.isHidden() && people.isHidden());
		assertFalse(search.isHidden());

		tab(home, R.id.ll_people).performClick();
		Host.settle();
		assertTrue(main.isHidden() && search.isHidden());
		assertFalse(people.isHidden());

		tab(home, R.id.ll_home).performClick();
		Host.settle();
		assertFalse(main.isHidden());
		assertTrue(search.isHidden() && people.isHidden());
	}

	/** J16, J17: the feed and the banner come from the server; a load-more brings the next page. */
	@Test
	public void showsFeedAndBannerAndLoadsMore() throws Exception {
		HomeActivity home = launch();
		ListView xlist = (ListView) home.findViewById(R.id.xlist);
		int first = xlist.getAdapter().getCount();
		assertTrue(Host.screen(home), Host.screen(home).contains("Crimson Echo"));
		ViewPager banner = null;
		// Only the visible children are searched, and the loop stops at the first banner found.
		for (int i = 0; i < xlist.getChildCount() && banner == null; i++)
			banner = find(xlist.getChildAt(i));
		assertTrue(banner != null && banner.getAdapter().getCount() > 0);

		// Selecting the last item triggers load-more; after settling, the adapter count must
		// exceed the first count.
		xlist.setSelection(xlist.getAdapter().getCount() - 1);
		Host.settle();
		assertTrue(xlist.getAdapter().getCount() > first);
	}

	/**
	 * Depth-first search for the first ViewPager in a view tree; it returns null when there is
	 * none.
	 */
	private static ViewPager find(android.view.View v) {
		if (v instanceof ViewPager)
			return (ViewPager) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ViewPager p = find(((android.view.ViewGroup) v).getChildAt(i));
				if (p != null)
					return p;
			}
		return null;
	}
}
