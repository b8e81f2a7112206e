package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.view.LyricView;

/**
 * Playback: the album page fills the queue, PlayerService gets the intents the app starts it with,
 * downloads from the server and plays through the host's media player; the player screens follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private Application app;
	private ServiceController<PlayerService> player;
	private int startId;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		File[] old = new File(PlayerService.SONG_PATH).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		// the service App.onCreate started
		deliver();
	}

	@After
	public void tearDown() throws Exception {
		if (player != null) {
			((Timer) field("timer")).cancel();
			((ExecutorService) field("pool")).shutdownNow();
		}
	}

	private Object field(String name) throws Exception {
		java.lang.reflect.Field f = PlayerService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(player.get());
	}

	/** Hands the service the intents the app started it with, as the system does. */
	private void deliver() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			// a device knows the length of each queued track, at its URL and in the music folder
			for (SongInQueue s : queue()) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.songUrl), new MediaInfo(3000, 0));
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerService.SONG_PATH + "/" + s.songName.trim()),
						new MediaInfo(3000, 0));
			}
			if (player == null)
				player = Robolectric.buildService(PlayerService.class, i).create();
			player.withIntent(i).startCommand(0, ++startId);
		}
	}

	private ArrayList<SongInQueue> queue() {
		return new ManagerPlayQueue(app, App.USER_ID).getPlayQueue();
	}

	/** Plays an album from the track at the index, as its page does. */
	private void playAlbum(String albumId, int index) {
		Intent intent = new Intent(app, AlbumDetailActivity.class);
		intent.putExtra("AlbumId", albumId);
		AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		Host.settle();
		ListView list = (ListView) album.findViewById(R.id.elv);
		list.getAdapter().getView(index, null, list).findViewById(R.id.ll_album_item1).performClick();
		Host.settle();
		deliver();
	}

	private static boolean done(String name) {
		return new File(PlayerService.SONG_PATH, name + "_finish").exists();
	}

	private MediaPlayer mediaPlayer() {
		try {
			return (MediaPlayer) field("mediaPlayer");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private State state() {
		return shadowOf(mediaPlayer()).getState();
	}

	/** The last progress broadcast. */
	private Intent progress() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("com.zy.communication.RECEIVER".equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	private String playing() {
		Intent p = progress();
		return p == null ? null : ((SongInQueue) p.getSerializableExtra("songInQueue")).songName;
	}

	private void advance(int ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** J33, J40: the song at the index is downloaded with its lyrics, played, and its progress broadcast. */
	@Test
	public void playsSongAtIndexAndBroadcastsProgress() throws Exception {
		playAlbum("101", 1);
		assertEquals(1, LocalDbApi.getInt("songID", 0));
		Host.await(() -> state() == State.STARTED);
		Host.await(() -> done("River Heart") && done("River Heart.lrc"));
		assertEquals(new java.net.URL(queue().get(1).songUrl).openConnection().getContentLengthLong(),
				new File(PlayerService.SONG_PATH, "River Heart").length());
		assertTrue(new File(PlayerService.SONG_PATH, "River Heart.lrc").length() > 0);

		advance(1500);
		Host.await(() -> progress() != null && progress().getIntExtra("currentPosition", 0) == 1500);
		Intent p = progress();
		assertEquals("River Heart", playing());
		assertEquals(4, p.getIntExtra("songTime", 0));
		assertEquals(queue().get(0).artistPhoto, p.getStringExtra("pic_prev"));
		assertEquals(queue().get(2).artistPhoto, p.getStringExtra("pic_next"));
	}
}
