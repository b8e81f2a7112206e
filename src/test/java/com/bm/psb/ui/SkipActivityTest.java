package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;

@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void explore() throws Exception {
		Host.login("alice@psb.test", "alice123");
		Intent i = new Intent().putExtra("skipID", 4);
		SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, i).setup().get();
		Host.settle();
		System.out.println("SCREEN " + Host.screen(skip));
		skip.findViewById(R.id.iv_right).performClick();
		Intent next = shadowOf(skip).getNextStartedActivity();
		MyCollectActivity mc = Robolectric.buildActivity(MyCollectActivity.class, next).setup().get();
		Host.settle();
		System.out.println("SCREEN2 " + Host.screen(mc));
		ListView lv = (ListView) mc.findViewById(R.id.lv);
		System.out.println("rows " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
	}
}
