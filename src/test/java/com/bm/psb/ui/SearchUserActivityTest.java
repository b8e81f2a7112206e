/*
 * Robolectric tests of SearchUserActivity, each run logged in as alice. One opens it in nearby
 * mode with a set location fix and checks the order of users and that a row click opens
 * FriendsHomeActivity. One searches by keyword, then follows and unfollows from the row's button,
 * waiting for the reloaded row to show the new label. One checks that an empty box and an
 * unrecognised isAttent value produce no toast. Rows are bound and read through
 * MyFriendsActivityTest's row and text helpers.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.adapter.MyFriendsAdapter;
import com.bm.psb.bean.UserByIdInfo;

/** J76, J73: search and nearby users, and following from their rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Every test acts as alice, so the users listed and their follow labels are as seen from
		// her account.
		Host.login("alice@psb.test", "alice123");
	}

	/**
	 * Binds row i through MyFriendsActivityTest's helper, so the text is what the adapter would
	 * show on screen.
	 */
	private static String name(ListView list, int i) {
		return MyFriendsActivityTest.text(MyFriendsActivityTest.row(list, i), R.id.tv_name);
	}

	/**
	 * Returns the follow button's label, which the tests expect to be 关注 or 已关注.
	 */
	private static String button(ListView list, int i) {
		return MyFriendsActivityTest.text(MyFriendsActivityTest.row(list, i), R.id.tv_friends);
	}

	/** J76 nearby: opened with isYaoyao=1, the users closest to the device's fix come first. */
	@Test
	public void listsNearbyUsers() {
		LocationClient.setPosition(39.9, 116.4);
		// Advances the main looper three seconds, so work posted with a delay up to that long runs
		// before the activity is built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With isYaoyao=1 the list fills from the location without any typed keyword; the other
		// tests build the activity without it and must search.
		Intent i = new Intent().putExtra("isYaoyao", 1);
		SearchUserActivity a = Robolectric.buildActivity(SearchUserActivity.class, i).setup().get();
		Host.settle();
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Carol", name(list, 0));
		assertEquals("Bob", name(list, 1));

		// A click on the whole row, not on its button, opens the user's home page rather than
		// following.
		MyFriendsActivityTest.row(list, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FriendsHomeActivity.class.getName(), next.getComponent().getClassName());
		// The row's user id reaches FriendsHomeActivity as a String extra.
		assertEquals("3", next.getStringExtra("friendsId"));
	}

	/** J76 search, J73 from a search row: follow, then unfollow; the list reloads each time. */
	@Test
	public void searchesAndFollows() {
		SearchUserActivity a = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("car");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// "car" finds only Carol, and 关注 shows alice does not follow her yet.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Carol", name(list, 0));
		assertEquals("关注", button(list, 0));

		// Only the tv_friends button is clicked, so this follows instead of opening Carol's home
		// page.
		MyFriendsActivityTest.row(list, 0).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The label changes only after the list reloads, later than the toast, so the test waits
		// on the condition instead of asserting at once.
		Host.await(() -> button(list, 0).equals("已关注"));

		// The same button now unfollows, since the row shows 已关注.
		MyFriendsActivityTest.row(list, 0).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		Host.await(() -> button(list, 0).equals("关注"));

		// a search that finds nobody leaves no row of the last one
		et.setText("nobody like this");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		// Zero rows shows the Carol row from the previous search was dropped, not kept.
		assertEquals(0, list.getAdapter().getCount());
	}

	/** An empty search box and an isAttent other than 1/2 send nothing. */
	@Test
	public void emptyBoxAndUnknownStateSendNothing() {
		SearchUserActivity a = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("bob");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// This first search fills the list, so a row exists for the isAttent step below.
		Host.settle();
		a.findViewById(R.id.tv_clear).performClick();
		assertEquals("", et.getText().toString());
		// No settle follows: the empty box is refused with a toast and nothing is sent.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		((UserByIdInfo) ((MyFriendsAdapter) list.getAdapter()).getList().get(0)).isAttent = "0";
		// Cleared so that a null toast below can only mean the click produced none.
		ShadowToast.reset();
		MyFriendsActivityTest.row(list, 0).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
