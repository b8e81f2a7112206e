package com.bm.psb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.bm.psb.Host;

/** J02: the app's location listener. */
@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** A fix with a zero coordinate keeps the client polling; the first full fix is kept and stops it. */
	@Test
	public void storesFirstFullFixAndStops() {
		LocationClient.setPosition(0, 121.47);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, App.USER_LATITUDE, 0);
		assertEquals(121.47, App.USER_LONGITUDE, 1e-9);
		assertTrue(App.mLocationClient.isStarted());

		LocationClient.setPosition(39.9, 116.4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(39.9, App.USER_LATITUDE, 1e-9);
		assertEquals(116.4, App.USER_LONGITUDE, 1e-9);
		assertFalse(App.mLocationClient.isStarted());
	}
}
