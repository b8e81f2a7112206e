/*
 * Opens AlbumDetailActivity with an AlbumId extra and checks the album screen, starting playback
 * from a track, the cover width, and collecting. Collect state is read from the resource id that
 * the iv_factor drawable was made from. The playback test checks three things: the intent sent to
 * PlayerService, the play queue that ManagerPlayQueue reads back, and the track's play count
 * fetched straight from DataService.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumDetail;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.DataService;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Every call builds a new activity for the id given. AlbumName is always "Blue River", so the
	 * later tests on other ids do not depend on the name.
	 */
	private AlbumDetailActivity open(String albumId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class);
		intent.putExtra("AlbumId", albumId);
		intent.putExtra("AlbumName", "Blue River");
		AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		Host.settle();
		return album;
	}

	private int collectIcon(AlbumDetailActivity album) {
		// Gives album_collect_nomal or album_collect_select, the two states the tests compare.
		return shadowOf(((ImageView) album.findViewById(R.id.iv_factor)).getDrawable()).getCreatedFromResId();
	}

	/** J28: the album, its artist and its tracks; the artist button opens the artist page. */
	@Test
	public void showsAlbumAndOpensArtist() {
		AlbumDetailActivity album = open("101");
		String screen = Host.screen(album);
		// The screen text is the assertion message, so a failure shows what was on screen.
		assertTrue(screen, screen.contains("Blue River") && screen.contains("Lin Qing"));
		ListView list = (ListView) album.findViewById(R.id.elv);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(Host.screen(album).contains("River Heart"));
		assertEquals(R.drawable.album_collect_nomal, collectIcon(album));

		album.findViewById(R.id.iv_people).performClick();
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), next.getComponent().getClassName());
		// The artist name travels under the key spelled "uesrName".
		assertEquals("1", next.getStringExtra("userId"));
		assertEquals("Lin Qing", next.getStringExtra("uesrName"));
	}

	/** J29, J32: a track row makes the album the play queue and starts the player at that track. */
	@Test
	public void playsFromAlbum() {
		AlbumDetailActivity album = open("102");
		ListView list = (ListView) album.findViewById(R.id.elv);
		// Row 2 is built through the adapter and its ll_album_item1 is tapped; Host.settle follows
		// before anything is read.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ll_album_item1).performClick();
		Host.settle();

		// Drains the queue of started services and keeps the last one, so services started earlier
		// do not count. If no service was started, start stays null and the next line throws.
		Intent start = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			start = i;
		assertEquals(PlayerService.class.getName(), start.getComponent().getClassName());
		assertEquals(70, start.getIntExtra("play_action", 0));
		// Index 2 is the tapped row.
		assertEquals(2, start.getIntExtra("play_song_index", 0));
		// The queue holds all 3 tracks of album 102, and entry 2 is the tapped track, with
		// songTime 4.
		ArrayList<SongInQueue> queue = new ManagerPlayQueue(album, App.USER_ID).getPlayQueue();
		assertEquals(3, queue.size());
		assertEquals("Morning Tide", queue.get(2).songName);
		assertEquals(4, queue.get(2).songTime);
		// the server counted a play of the tapped track
		Bundle[] got = new Bundle[1];
		DataService.getInstance().GetAlbumInfoById(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.getData();
			}
		}, "0", "102");
		Host.await(() -> got[0] != null);
		// The count of track 2 read back from the server is "1".
		assertEquals("1", ((AlbumDetail) got[0].getSerializable("result")).getDataTrack().get(2).getTrackListentCount());
	}

	/** J28 while the shared screen width is still 0: the cover takes 3/5 of the width measured then. */
	@Test
	public void coverTakesWidthMeasuredOnResume() {
		// App.SCREEN_WIDHT is a shared static, so it is reset to 0 before the activity opens.
		App.SCREEN_WIDHT = 0;
		AlbumDetailActivity album = open("101");
		assertTrue(App.SCREEN_WIDHT > 0);
		// Integer arithmetic: a measured width of 1080 gives 1080 * 3 / 5 = 648.
		assertEquals(App.SCREEN_WIDHT * 3 / 5, album.findViewById(R.id.iv_ablum_photo).getLayoutParams().width);
	}

	/** J30: a signed-in user collects the album and takes it back. */
	@Test
	public void collectsAndUncollectsAlbum() {
		Host.login("bob@psb.test", "bob123");
		AlbumDetailActivity album = open("103");
		album.findViewById(R.id.iv_factor).performClick();
		Host.settle();
		// The toast and the selected icon appear on the same activity that was tapped.
		assertEquals(album.getString(R.string.success_collect_album), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.album_collect_select, collectIcon(album));
		// A freshly opened activity also shows the selected icon, so the collect state comes from
		// the server and not from this screen.
		assertEquals(R.drawable.album_collect_select, collectIcon(open("103")));

		// A second tap on the same activity takes the collect back.
		album.findViewById(R.id.iv_factor).performClick();
		Host.settle();
		assertEquals(album.getString(R.string.cancle_collect_album), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.album_collect_nomal, collectIcon(open("103")));
	}

	/** J30 for a guest: the collect tap opens the login screen and sends nothing. */
	@Test
	public void guestCollectOpensLogin() {
		AlbumDetailActivity album = open("103");
		album.findViewById(R.id.iv_factor).performClick();
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("loginSkip", 0));
		// The icon stays unselected after the guest's tap.
		assertEquals(R.drawable.album_collect_nomal, collectIcon(album));
	}
}
