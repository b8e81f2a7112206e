/*
 * Opens ArtistDetailActivity with the userId and uesrName extras, then checks the name and a news
 * line on screen, the bio toggle between a 300-character cut and the full text with the tv_more
 * label switching, and the album list opening AlbumDetailActivity.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;

@RunWith(RobolectricTestRunner.class)
public class ArtistDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** J31: the artist's news, bio cut at 300 characters and shown in full, and albums that open. */
	@Test
	public void showsArtistBioAndAlbums() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class);
		intent.putExtra("userId", "1");
		// The extra key keeps the spelling that AlbumDetailActivity uses when it starts this
		// screen.
		intent.putExtra("uesrName", "Lin Qing");
		ArtistDetailActivity artist = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		Host.settle();
		String screen = Host.screen(artist);
		assertTrue(screen, screen.contains("Lin Qing") && screen.contains("New single out this month"));
		TextView desc = (TextView) artist.findViewById(R.id.tv_desc);
		TextView more = (TextView) artist.findViewById(R.id.tv_more);
		// length() counts the characters in the TextView, so the cut text is exactly 300.
		assertEquals(300, desc.length());
		assertEquals("显示更多", more.getText().toString());

		artist.findViewById(R.id.ll_more).performClick();
		assertTrue(desc.length() > 300);
		assertEquals("收起隐藏", more.getText().toString());
		// A second tap returns to the 300-character cut and its first label.
		artist.findViewById(R.id.ll_more).performClick();
		assertEquals(300, desc.length());
		assertEquals("显示更多", more.getText().toString());

		ListView albums = (ListView) artist.findViewById(R.id.elv);
		assertEquals(4, albums.getAdapter().getCount());
		albums.getAdapter().getView(0, null, albums).findViewById(R.id.ll_album_item).performClick();
		Intent next = shadowOf(artist).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Crimson Echo", next.getStringExtra("AlbumName"));
		// The AlbumSkip extra holds its own key name as its value.
		assertEquals("AlbumSkip", next.getStringExtra("AlbumSkip"));
	}
}
