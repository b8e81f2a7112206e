package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;

/** J72, J73: the follows and fans lists, and unfollowing from a list. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
	}

	private MyFriendsActivity open() {
		MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		Host.settle();
		return a;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J72: the follows tab by default, the fans tab with their follow state, a row opens the friend's page. */
	@Test
	public void showsFollowsAndFans() {
		MyFriendsActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.lv_my_friends);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bob", text(row(list, 0), R.id.tv_name));
		assertEquals("已关注", text(row(list, 0), R.id.tv_friends));

		a.findViewById(R.id.rl_fensi).performClick();
		Host.settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Carol", text(row(list, 0), R.id.tv_name));
		assertEquals("关注", text(row(list, 0), R.id.tv_friends));
		assertEquals("Bob", text(row(list, 1), R.id.tv_name));
		assertEquals("已关注", text(row(list, 1), R.id.tv_friends));

		row(list, 1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FriendsHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("friendsId"));
	}

	/** J73: unfollowing from the follows tab drops the row, and the server no longer holds the follow. */
	@Test
	public void unfollowsFromFollowsTab() {
		ActivityController<MyFriendsActivity> c = Robolectric.buildActivity(MyFriendsActivity.class).setup();
		Host.settle();
		ListView list = (ListView) c.get().findViewById(R.id.lv_my_friends);
		row(list, 0).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertEquals(0, list.getAdapter().getCount());

		Intent home = new Intent().putExtra("friendsId", "2");
		FriendsHomeActivity f = Robolectric.buildActivity(FriendsHomeActivity.class, home).setup().get();
		Host.settle();
		assertEquals("关注", ((TextView) f.findViewById(R.id.tv_add_guanzhu)).getText().toString());
		// followed and unfollowed again on his page: back on the list, he comes and goes
		for (int n = 1; n >= 0; n--) {
			f.findViewById(R.id.tv_add_guanzhu).performClick();
			Host.settle();
			c.pause().resume();
			Host.settle();
			assertEquals(n, list.getAdapter().getCount());
		}
	}

	/** J73: from the fans tab, follow a fan back and unfollow another; the fans list reloads. */
	@Test
	public void followsAndUnfollowsFromFansTab() {
		MyFriendsActivity a = open();
		a.findViewById(R.id.rl_fensi).performClick();
		Host.settle();
		ListView list = (ListView) a.findViewById(R.id.lv_my_friends);
		row(list, 0).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertEquals("已添加关注", ShadowToast.getTextOfLatestToast());
		Host.await(() -> text(row(list, 0), R.id.tv_friends).equals("已关注"));

		row(list, 1).findViewById(R.id.tv_friends).performClick();
		Host.settle();
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		Host.await(() -> text(row(list, 1), R.id.tv_friends).equals("关注"));
	}
}
