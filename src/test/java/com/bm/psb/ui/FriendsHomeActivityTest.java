/*
 * Opens a friend's home page by user id, with Alice logged in, and checks its profile text, its
 * follow state and the intents its shortcut rows start. The friends shortcut is followed by
 * building MyFriendsActivity from its intent and reusing the row helpers of MyFriendsActivityTest.
 * Following and unfollowing user 3 toggles the button text and the toast, and a newly opened page
 * for the same id must show the same state.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;

/** J74, J75: a friend's home page and following from it. */
@RunWith(RobolectricTestRunner.class)
public class FriendsHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	/**
	 * Passes the id as the friendsId extra and settles, so the profile request has answered before
	 * any assertion.
	 */
	private FriendsHomeActivity open(String friendsId) {
		Intent i = new Intent().putExtra("friendsId", friendsId);
		FriendsHomeActivity a = Robolectric.buildActivity(FriendsHomeActivity.class, i).setup().get();
		Host.settle();
		return a;
	}

	private static String text(FriendsHomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** J74: the profile, and its shortcuts to the friend's lists. */
	@Test
	public void showsFriendAndOpensLists() {
		FriendsHomeActivity a = open("2");
		assertEquals("Bob", text(a, R.id.my_name));
		assertEquals("男，Shanghai", text(a, R.id.my_info));
		// Bob is already followed by Alice, so the button starts in its followed state.
		assertEquals("已关注", text(a, R.id.tv_add_guanzhu));

		a.findViewById(R.id.ll_gedan).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MySongsShanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("otherUserID"));
		a.findViewById(R.id.ll_collect).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCollectShoppingActivity.class.getName(), next.getComponent().getClassName());
		// The collection shortcut carries both skipID 4 and the friend's id.
		assertEquals(4, next.getIntExtra("skipID", 0));
		assertEquals("2", next.getStringExtra("otherUserID"));

		a.findViewById(R.id.ll_friends).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyFriendsActivity.class.getName(), next.getComponent().getClassName());
		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, next).setup().get();
		Host.settle();
		ListView list = (ListView) friends.findViewById(R.id.lv_my_friends);
		assertEquals(2, list.getAdapter().getCount());
		View row = MyFriendsActivityTest.row(list, 0);
		assertEquals("Carol", MyFriendsActivityTest.text(row, R.id.tv_name));
		// Carol, the first row of Bob's friend list as Alice sees it, has her tv_friends view
		// INVISIBLE.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_friends).getVisibility());
	}

	/** J75: follow, then unfollow; the page read anew shows what the server holds. */
	@Test
	public void followsAndUnfollows() {
		FriendsHomeActivity a = open("3");
		assertEquals("关注", text(a, R.id.tv_add_guanzhu));
		a.findViewById(R.id.tv_add_guanzhu).performClick();
		Host.settle();
		assertEquals("已关注", text(a, R.id.tv_add_guanzhu));
		assertEquals("已添加关注", ShadowToast.getTextOfLatestToast());
		// A fresh page for user 3 confirms the follow was kept by the server, not only in the
		// button text.
		assertEquals("已关注", text(open("3"), R.id.tv_add_guanzhu));

		// Clicking the same button again on the first page unfollows.
		a.findViewById(R.id.tv_add_guanzhu).performClick();
		Host.settle();
		assertEquals("关注", text(a, R.id.tv_add_guanzhu));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(open("3"), R.id.tv_add_guanzhu));
	}
}
