package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.SongsShanBean;

/** J60, J63, J66: the song lists of the user or of another user. */
@RunWith(RobolectricTestRunner.class)
public class MySongsShanActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static MySongsShanActivity open(String otherUserID) {
		Intent i = new Intent().putExtra("otherUserID", otherUserID);
		MySongsShanActivity a = Robolectric.buildActivity(MySongsShanActivity.class, i).setup().get();
		Host.settle();
		return a;
	}

	private static View row(ListView lv, int pos) {
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** J60, J63: the lists show with their counts, the play button hidden; a row opens the list's tracks. */
	@Test
	public void showsListsAndOpensOne() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanActivity a = open(null);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertTrue(Host.screen(a).contains("Alice Mix\n12\n"));
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.iv_play).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_songshannew).getVisibility());
		row(lv, 0).findViewById(R.id.ll_item_bg).performClick();
		Host.settle();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MySongsShanMusicListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Alice Mix", list.getStringExtra("musicMenuName"));
		assertEquals("1", ((SongsShanBean) list.getSerializableExtra("mSongsShanBean")).getSongshanId());
		assertEquals(10, ((java.util.ArrayList<?>) list.getSerializableExtra("result")).size());
	}

	/** J61: with a song to start it, the screen's own create row makes a list holding that song; an empty name is refused. */
	@Test
	public void createsListFromCreateRow() {
		Host.login("carol@psb.test", "carol123");
		MySongsShanActivity a = Robolectric.buildActivity(MySongsShanActivity.class,
				new Intent().putExtra("musicId", "1020")).setup().get();
		Host.settle();
		a.findViewById(R.id.ll_songshannew).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_yes).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) d.findViewById(R.id.et_songshanname)).setText("Carol's");
		d.findViewById(R.id.tv_yes).performClick();
		Host.settle();
		assertEquals("创建歌单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!d.isShowing());
		assertTrue(Host.screen(a).contains("Carol's\n1\n"));
	}

	/** J66: a swipe reveals delete; the list is deleted on the server and its row dismissed. */
	@Test
	public void deletesListBySwipe() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanActivity a = open(null);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		View r = row(lv, 0);
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() * 0.9f, y = r.getTop() + r.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertEquals(View.VISIBLE, r.findViewById(R.id.back).getVisibility());
		r.findViewById(R.id.tv_delete).performClick();
		Host.settle();
		assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, ((ListView) open(null).findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** J60, J66: another user's lists are titled "歌单", can't be deleted; a guest is sent to the login. */
	@Test
	public void otherUsersListsAndGuest() {
		Host.login("alice@psb.test", "alice123");
		MySongsShanActivity a = open("2");
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals("歌单", ((TextView) a.findViewById(R.id.showCenter)).getText().toString());
		assertTrue(Host.screen(a).contains("Bob Faves\n3\n"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_delete).getVisibility());
		row(lv, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals("无法删除他人歌单数据!", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(1, lv.getAdapter().getCount());

		com.bm.psb.api.LocalDbApi.update("isLogin", "false");
		a = open(null);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
	}
}
