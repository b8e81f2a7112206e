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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.api.SharedPreferencesSave;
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
@Config(shadows = PlaybackTest.ParcelingContext.class)
public class PlaybackTest {

	/** A device hands a service a copy of each intent it is started with; the app reuses one. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ParcelingContext extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			return super.startService(new Intent(service));
		}
	}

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
		shadowOf(Looper.getMainLooper()).idle();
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
		SongInQueue s = p == null ? null : (SongInQueue) p.getSerializableExtra("songInQueue");
		return s == null ? null : s.songName;
	}

	private void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int broadcasts() {
		return shadowOf(app).getBroadcastIntents().size();
	}

	/** Opens a player screen and waits until a progress broadcast has reached it. */
	private <T extends Activity> T screen(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		int n = broadcasts();
		Host.await(() -> broadcasts() > n);
		Host.settle();
		return a;
	}

	/** The line the lyric view highlights. */
	private static String lyricLine(LyricView v) {
		String[] line = new String[1];
		v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (paint.getColor() != Color.GRAY)
					line[0] = text;
			}
		});
		return line[0];
	}

	/** J41, J42, J43: the now-playing screen shows the song, its progress, comments and lyric line. */
	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void nowPlayingShowsSongCommentsAndLyrics() {
		playAlbum("101", 0);
		Host.await(() -> done("River Light") && done("River Light.lrc"));
		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		assertEquals("River Light", text(screen, R.id.tv_music_track));
		assertEquals("Lin Qing", text(screen, R.id.tv_music_singer));
		assertEquals(4, ((SeekBar) screen.findViewById(R.id.pb_song)).getMax());
		ListView comments = (ListView) screen.findViewById(R.id.lv_song_comment);
		assertTrue(comments.isShown() && comments.getAdapter().getCount() > 0);

		advance(2500);
		Host.await(() -> "00:02".equals(text(screen, R.id.tv_duration)));
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.pb_song)).getProgress());

		screen.findViewById(R.id.btn_lyricOrComment).performClick();
		LyricView lyric = (LyricView) screen.findViewById(R.id.lv_lrc);
		assertTrue(lyric.isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_album_pic).getVisibility());
		// a frame lays the panel out
		advance(20);
		Host.await(() -> "la la la".equals(lyricLine(lyric)));

		// a guest's tap on the song's comments asks for a login
		screen.findViewById(R.id.btn_album_info).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** J42 for a track without lyrics: nothing is downloaded and the no-lyrics panel shows. */
	@Test
	public void trackWithoutLyricsShowsNoLyricsPanel() {
		playAlbum("118", 2);
		Host.await(() -> done("Forest Dance"));
		assertTrue(!new File(PlayerService.SONG_PATH, "Forest Dance.lrc").exists());
		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		screen.findViewById(R.id.btn_lyricOrComment).performClick();
		assertTrue(screen.findViewById(R.id.ll_have_no_lrc).isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.lv_lrc).getVisibility());
	}

	/** J34, J36: the play button pauses (and the timer leaves it paused) and resumes; the seek bar seeks. */
	@Test
	public void pausesResumesAndSeeks() {
		playAlbum("101", 0);
		Host.await(() -> state() == State.STARTED && done("River Light"));
		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		screen.findViewById(R.id.ibtn_play).performClick();
		deliver();
		assertEquals(State.PAUSED, state());
		int n = broadcasts();
		Host.await(() -> broadcasts() > n + 1);
		assertEquals(State.PAUSED, state());

		screen.findViewById(R.id.ibtn_play).performClick();
		deliver();
		assertEquals(State.STARTED, state());

		SeekBar bar = (SeekBar) screen.findViewById(R.id.pb_song);
		bar.setProgress(2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		deliver();
		assertEquals(2000, mediaPlayer().getCurrentPosition());
	}

	/** J35: a finished song moves on, and next and previous wrap at the ends of the queue. */
	@Test
	public void advancesAndWrapsAtBothEnds() {
		playAlbum("101", 2);
		// once the song is all downloaded, the timer no longer holds the player back
		Host.await(() -> state() == State.STARTED && done("River Fire"));
		advance(3000);
		assertEquals(0, LocalDbApi.getInt("songID", -1));
		Host.await(() -> "River Light".equals(playing()));

		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		screen.findViewById(R.id.ibtn_prev).performClick();
		deliver();
		assertEquals(2, LocalDbApi.getInt("songID", -1));
		screen.findViewById(R.id.ibtn_next).performClick();
		deliver();
		assertEquals(0, LocalDbApi.getInt("songID", -1));
		screen.findViewById(R.id.ibtn_next).performClick();
		deliver();
		assertEquals(1, LocalDbApi.getInt("songID", -1));
		Host.await(() -> "River Heart".equals(playing()));
	}

	/** J44, J46: the player's queue page plays a queued song; its shop page shows the album's products. */
	@Test
	public void queuePagePlaysAndShopPageShowsProducts() {
		playAlbum("101", 0);
		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_music_main);
		pages.setCurrentItem(0);
		ListView rows = (ListView) pages.findViewById(R.id.lv);
		assertEquals(3, rows.getAdapter().getCount());
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_play).performClick();
		deliver();
		assertEquals(2, LocalDbApi.getInt("songID", -1));
		Host.await(() -> "River Fire".equals(playing()));
		assertEquals(3, queue().size());

		pages.setCurrentItem(2);
		Host.settle();
		assertEquals("¥ 59", text(screen, R.id.tv_0_0_t));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_0_0).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_0_1).getVisibility());
		View shop = screen.findViewById(R.id.tv_0_0_t);
		while (shop.getParent() != pages)
			shop = (View) shop.getParent();
		assertTrue(((TextView) shop.findViewById(R.id.tv_name)).getText().toString().contains("A look for Blue River"));
	}

	/** J45, J47: removing the playing song pauses it; both stores of the queue lose it. */
	@Test
	public void removingPlayingSongPausesIt() {
		playAlbum("101", 0);
		Host.await(() -> state() == State.STARTED);
		MusicPlayQueueActivity screen = screen(MusicPlayQueueActivity.class);
		ListView rows = (ListView) screen.findViewById(R.id.lv);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_delete).performClick();
		deliver();
		assertEquals(State.PAUSED, state());
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("River Heart", queue().get(0).songName);
		assertEquals(2, ((List<?>) SharedPreferencesSave.readObjectFromShared(app, "music/play_queue")).size());
	}

	/** J37: removing the playing last song plays the new last one. */
	@Test
	public void removingLastSongPlaysTheNewLast() {
		playAlbum("101", 2);
		Host.await(() -> state() == State.STARTED);
		MusicPlayQueueActivity screen = screen(MusicPlayQueueActivity.class);
		ListView rows = (ListView) screen.findViewById(R.id.lv);
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_delete).performClick();
		deliver();
		assertEquals(1, LocalDbApi.getInt("songID", -1));
		Host.await(() -> "River Heart".equals(playing()));
	}

	/** J38: stop, then exit, which resets the player; the timer starts neither again. */
	@Test
	public void stopsAndExits() {
		playAlbum("101", 0);
		Host.await(() -> state() == State.STARTED);
		player.withIntent(new Intent(app, PlayerService.class).putExtra("play_action", 72)).startCommand(0, ++startId);
		assertEquals(State.STOPPED, state());
		// the timer leaves a stopped player stopped
		int ticks = broadcasts();
		Host.await(() -> broadcasts() > ticks + 1);
		assertEquals(State.STOPPED, state());
		player.withIntent(new Intent(app, PlayerService.class).putExtra("play_action", 77)).startCommand(0, ++startId);
		assertEquals(State.IDLE, state());
		int n = broadcasts();
		Host.await(() -> broadcasts() > n + 1);
		assertEquals(State.IDLE, state());
	}

	/** J33, J35, J36: a song that waits for its download goes on where it was, and plays to its end. */
	@Test
	public void streamedSongWaitsWhereItWasAndPlaysToItsEnd() {
		playAlbum("101", 0);
		// a song of 4.9 s, which the catalog gives as 4 s
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(queue().get(0).songUrl), new MediaInfo(4900, 0));
		Host.await(() -> state() == State.STARTED);
		// seek to 4 s, ahead of the download, and listen on
		player.withIntent(new Intent(app, PlayerService.class).putExtra("play_action", 75).putExtra("prograssPosition", 4))
				.startCommand(0, ++startId);
		advance(500);
		Host.await(() -> done("River Light"));
		int n = broadcasts();
		Host.await(() -> broadcasts() > n + 1);
		assertEquals(4500, mediaPlayer().getCurrentPosition());
		advance(400);
		assertEquals(1, LocalDbApi.getInt("songID", -1));
	}

	/** J33: a streamed song is prepared without holding up the screens. */
	@Test
	public void streamedSongIsPreparedOffTheMainThread() {
		playAlbum("101", 0);
		// the server takes 2 s to answer the player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(queue().get(0).songUrl), new MediaInfo(3000, 2000));
		long now = SystemClock.uptimeMillis();
		Host.await(() -> state() != State.IDLE);
		assertEquals(now, SystemClock.uptimeMillis());
		// a pause tapped while it prepares holds it once ready; a second tap plays it
		Intent pause = new Intent(app, PlayerService.class).putExtra("play_action", 71);
		player.withIntent(pause).startCommand(0, ++startId);
		advance(2000);
		Host.await(() -> state() == State.PREPARED);
		int n = broadcasts();
		Host.await(() -> broadcasts() > n + 1);
		assertEquals(State.PREPARED, state());
		player.withIntent(pause).startCommand(0, ++startId);
		Host.await(() -> state() == State.STARTED);
	}

	/** J33: a destroyed service releases its player and stops its download; the song then downloads anew. */
	@Test
	public void destroyedServiceReleasesPlayerAndDownload() {
		playAlbum("101", 0);
		Host.await(() -> state() == State.STARTED);
		MediaPlayer played = mediaPlayer();
		player.destroy();
		assertEquals(State.END, shadowOf(played).getState());
		// no part of the song is left to pass for a download
		Host.await(() -> done("River Light") || !new File(PlayerService.SONG_PATH, "River Light").exists());
		player = null;
		app.startService(new Intent(app, PlayerService.class).putExtra("play_action", 70).putExtra("play_song_index", 0));
		deliver();
		Host.await(() -> done("River Light"));
	}

	private static int lyricThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals(MusicPlayActivity.class.getName() + "$LrcRunable")) {
					n++;
					break;
				}
		return n;
	}

	/** J42: the lyric thread of the now-playing screen ends when the screen is destroyed. */
	@Test
	public void lyricThreadEndsWithTheScreen() {
		playAlbum("101", 0);
		int before = lyricThreads();
		ActivityController<MusicPlayActivity> screen = Robolectric.buildActivity(MusicPlayActivity.class).setup();
		Host.await(() -> lyricThreads() > before);
		screen.pause().stop().destroy();
		Host.await(() -> lyricThreads() == before);
	}

	/** J39: a login resets the player to the first queued song, unplayed. */
	@Test
	public void loginResetsPlayer() {
		playAlbum("102", 2);
		Host.login("alice@psb.test", "alice123");
		deliver();
		Host.await(() -> "Morning Song".equals(playing()));
		assertEquals(0, progress().getIntExtra("songTime", -1));
	}

	/** J34, J35, J39: after a login and 下一首, play lifts the pause and the next song is prepared and played. */
	@Test
	public void playAfterLoginAndNextPlaysNextSong() {
		// the service starts anew, its player failing on a call in a wrong state as a phone's does
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		player.destroy();
		player = null;
		playAlbum("101", 0);
		Host.await(() -> state() == State.STARTED);
		Host.login("alice@psb.test", "alice123");
		deliver();
		MusicPlayActivity screen = screen(MusicPlayActivity.class);
		screen.findViewById(R.id.ibtn_next).performClick();
		deliver();
		assertEquals(State.IDLE, state());
		screen.findViewById(R.id.ibtn_play).performClick();
		deliver();
		Host.await(() -> state() == State.STARTED);
		assertEquals("River Heart", playing());
	}

	/** J111: the player shortcut of a page opens the now-playing screen. */
	@Test
	public void shortcutOpensPlayer() {
		Intent intent = new Intent(app, ArtistDetailActivity.class).putExtra("userId", "2");
		ArtistDetailActivity artist = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		artist.findViewById(R.id.tv_playmusic).performClick();
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(artist).getNextStartedActivity().getComponent().getClassName());
	}

	/** J48: the volume keys of a screen change the music volume. */
	@Test
	public void volumeKeysChangeMusicVolume() {
		MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// the key is consumed, so the window does not change the volume once more
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
