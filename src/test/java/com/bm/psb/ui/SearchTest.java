package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.fragment.MusicViewPageFragmentTest;
import com.bm.psb.fragment.SearchViewPageFragment;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;

/**
 * J23–J27 and their branches, each run in Home's search tab and in SearchMusicActivity. "harbor"
 * suggests the artist Blue Harbor, the album Wild Harbor (Red Kite) and the tracks Harbor Story,
 * Harbor Tide and Harbor Walk; "an" finds 23 rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** One search screen: its activity and the view its ids are looked up in. */
	private static class Screen {
		Activity activity;
		View root;
		boolean tab;

		EditText box() {
			return (EditText) root.findViewById(R.id.et_search);
		}

		ListView list(int id) {
			return (ListView) root.findViewById(id);
		}

		/** Row i of a list, bound as the list binds it. */
		View row(int id, int i) {
			return list(id).getAdapter().getView(i, null, list(id));
		}

		void type(String text) {
			box().setText(text);
			Host.settle();
		}

		/** Empties the box: the activity's clear button, or by hand in the tab. */
		void clear() {
			if (tab)
				box().setText("");
			else
				root.findViewById(R.id.tv_clear).performClick();
		}

		void search() {
			box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Host.settle();
		}

		void pick(int i) {
			row(R.id.lv_1, i).findViewById(R.id.ll_item_bg).performClick();
			Host.settle();
		}

		int results() {
			return list(R.id.lv).getAdapter().getCount();
		}

		String text(int id, int list, int i) {
			return ((TextView) row(list, i).findViewById(id)).getText().toString();
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.start();
		new File(StaticField.SDCARD_PATH, "search_history").delete();
	}

	private static Screen[] screens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle();
		View frame = home.findViewById(R.id.center_frame);
		ViewGroup bar = (ViewGroup) frame.getParent();
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) != frame && bar.getChildAt(i).findViewById(R.id.ll_search) != null)
				bar.getChildAt(i).findViewById(R.id.ll_search).performClick();
		Screen tab = new Screen();
		tab.activity = home;
		tab.tab = true;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof SearchViewPageFragment)
				tab.root = f.getView();
		Screen activity = new Screen();
		activity.activity = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
		activity.root = activity.activity.getWindow().getDecorView();
		return new Screen[] { tab, activity };
	}

	/** J23, J26: suggestions with the keyword in red; an artist, album or track suggestion refines the search. */
	@Test
	public void suggestsAndRefines() throws Exception {
		for (Screen s : screens()) {
			s.type("harbor");
			assertEquals(View.VISIBLE, s.list(R.id.lv_1).getVisibility());
			assertEquals(5, s.list(R.id.lv_1).getAdapter().getCount());
			TextView first = (TextView) s.row(R.id.lv_1, 0).findViewById(R.id.tv_artist_name);
			assertEquals("Blue Harbor", first.getText().toString());
			Spanned red = (Spanned) first.getText();
			ForegroundColorSpan span = red.getSpans(0, red.length(), ForegroundColorSpan.class)[0];
			assertEquals(5, red.getSpanStart(span));
			assertEquals("Red Kite 《Wild Harbor》", s.text(R.id.tv_artist_name, R.id.lv_1, 1));
			assertEquals("Harbor Story Red Kite", s.text(R.id.tv_artist_name, R.id.lv_1, 2));

			s.pick(0);
			assertEquals("Blue Harbor", s.box().getText().toString());
			assertEquals(View.GONE, s.list(R.id.lv_1).getVisibility());
			assertEquals(13, s.results());
			s.type("harbor");
			s.pick(1);
			assertEquals(4, s.results());
			assertEquals("《Wild Harbor》", s.text(R.id.tv_music_name, R.id.lv, 0));
			s.type("harbor");
			s.pick(2);
			assertEquals(1, s.results());
			assertEquals("Harbor Story", s.text(R.id.tv_artist_name, R.id.lv, 0));
			// two quick keystrokes, both answered: one keyword's suggestions, not both
			s.box().setText("harbo");
			s.type("harbor");
			assertEquals(5, s.list(R.id.lv_1).getAdapter().getCount());
		}
	}

	/** J24: picked suggestions are kept newest first, at most five, a repeated one not moved; an empty box shows them. */
	@Test
	public void keepsHistory() throws Exception {
		for (Screen s : screens()) {
			new File(StaticField.SDCARD_PATH, "search_history").delete();
			for (int i = 0; i < 5; i++) {
				s.type("harbor");
				s.pick(i);
			}
			s.type("harbor");
			s.pick(0);
			s.type("river");
			s.pick(0);
			s.clear();
			ListView lv1 = s.list(R.id.lv_1);
			assertEquals(View.VISIBLE, lv1.getVisibility());
			String[] want = { "Blue River", "Harbor Walk", "Harbor Tide", "Harbor Story", "Wild Harbor" };
			assertEquals(want.length, lv1.getAdapter().getCount());
			for (int i = 0; i < want.length; i++)
				assertEquals(want[i], s.text(R.id.tv_artist_name, R.id.lv_1, i));
			s.pick(1);
			assertEquals("Harbor Walk", s.box().getText().toString());
			assertEquals(1, s.results());
		}
	}

	/** J25: a search from the keyboard pages with the pulls; ✗ an empty keyword or an empty result. */
	@Test
	public void runsAndPagesSearch() throws Exception {
		for (Screen s : screens()) {
			s.box().setText("an");
			s.search();
			assertEquals(20, s.results());
			View prv = s.root.findViewById(R.id.prv);
			s.list(R.id.lv).setSelection(19);
			Host.settle();
			Host.pull(prv, -600);
			assertEquals(23, s.results());
			Host.pull(prv, -600);
			assertEquals(23, s.results());
			s.list(R.id.lv).setSelection(0);
			Host.settle();
			Host.pull(prv, 600);
			assertEquals(20, s.results());

			s.box().setText("nothing like this");
			s.search();
			assertEquals(20, s.results());
			s.clear();
			s.search();
			assertEquals("关键字不能为空!", ShadowToast.getTextOfLatestToast());
			// pulls with an empty box send nothing and stop at once
			Host.pull(prv, 600);
			assertEquals(0, prv.getScrollY());
			s.list(R.id.lv).setSelection(19);
			Host.settle();
			Host.pull(prv, -600);
			assertEquals(0, prv.getScrollY());
		}
	}

	/** J25 from the tab's button, J27: an artist, an album and a track of the results. */
	@Test
	public void opensResults() throws Exception {
		for (Screen s : screens()) {
			s.box().setText("harbor");
			if (s.tab) {
				// the tab's play_music runs the search
				s.root.findViewById(R.id.play_music).performClick();
				Host.settle();
			} else
				s.search();
			s.row(R.id.lv, 0).findViewById(R.id.ll_item).performClick();
			Intent i = shadowOf(s.activity).getNextStartedActivity();
			assertEquals(ArtistDetailActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("3", i.getStringExtra("userId"));
			assertEquals("Blue Harbor", i.getStringExtra("uesrName"));
			s.row(R.id.lv, 1).findViewById(R.id.ll_item).performClick();
			i = shadowOf(s.activity).getNextStartedActivity();
			assertEquals(AlbumDetailActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("107", i.getStringExtra("AlbumId"));
			assertEquals("Wild Harbor", i.getStringExtra("AlbumName"));
			s.row(R.id.lv, 2).findViewById(R.id.ll_item).performClick();
			Host.settle();
			Intent play = null;
			for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
				play = n;
			assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
			assertEquals(70, play.getIntExtra("play_action", 0));
			assertEquals(0, play.getIntExtra("play_song_index", -1));
			ArrayList<SongInQueue> queue = new ManagerPlayQueue(s.activity, App.USER_ID).getPlayQueue();
			assertEquals(1, queue.size());
			assertEquals("1019", queue.get(0).songId);
		}
	}
}
