package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.DataService;
import com.bm.psb.util.ManagerPlayQueue;

/** J52, J53: collecting a song from the play queue and a product from its shop page. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The "total" of a list request, sent through the app's DataService. */
	private static String total(Consumer<Handler> request) {
		final Bundle[] got = new Bundle[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		});
		Host.await(() -> got[0] != null);
		return (String) got[0].getSerializable("total");
	}

	private static MusicPlayQueueActivity queue(String userId) {
		ManagerPlayQueue q = new ManagerPlayQueue(org.robolectric.RuntimeEnvironment.getApplication(), userId);
		q.addSong2PlayQueue(new SongInQueue("1013", "Song 1013", "", "", 0, "", "", "", "", "2", "105"));
		MusicPlayQueueActivity a = Robolectric.buildActivity(MusicPlayQueueActivity.class).setup().get();
		Host.settle();
		return a;
	}

	/** J52: the queue row's collect button collects the song, and a second tap uncollects it. */
	@Test
	public void collectsAndUncollectsSong() {
		String me = Host.login("alice@psb.test", "alice123");
		MusicPlayQueueActivity a = queue(me);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
		Host.settle();
		assertEquals("歌曲收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new ManagerPlayQueue(a, me).getPlayQueue().get(0).isCollected());
		assertEquals("13", total(h -> DataService.getInstance().GetCollectSing(h, me, 1)));

		lv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
		Host.settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(new ManagerPlayQueue(a, me).getPlayQueue().get(0).isCollected());
		assertEquals("12", total(h -> DataService.getInstance().GetCollectSing(h, me, 1)));
	}

	/** J53: the shop page's collect button adds the product to the collection and takes it out again. */
	@Test
	public void collectsAndUncollectsProduct() {
		String me = Host.login("bob@psb.test", "bob123");
		ShopBusinessActivity a = Robolectric.buildActivity(ShopBusinessActivity.class,
				new Intent().putExtra("id", "102")).setup().get();
		Host.settle();
		a.findViewById(R.id.ll_fac).performClick();
		Host.settle();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", total(h -> DataService.getInstance().GetUserCollocationOf(h, me, 1)));
		a.findViewById(R.id.ll_fac).performClick();
		Host.settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", total(h -> DataService.getInstance().GetUserCollocationOf(h, me, 1)));
	}

	/** J52, J53: a guest's collect opens the login screen and sends nothing. */
	@Test
	public void guestCollectOpensLogin() {
		LocalDbApi.update("isLogin", "false");
		MusicPlayQueueActivity q = queue("0");
		((ListView) q.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		ShopBusinessActivity s = Robolectric.buildActivity(ShopBusinessActivity.class,
				new Intent().putExtra("id", "102")).setup().get();
		Host.settle();
		s.findViewById(R.id.ll_fac).performClick();
		Intent login = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("loginSkip", 0));
		Host.settle();
		assertEquals("2", total(h -> DataService.getInstance().GetUserCollocationOf(h, "1", 1)));
	}
}
