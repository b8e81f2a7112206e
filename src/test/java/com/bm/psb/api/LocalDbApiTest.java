/*
 * Writes a string, an int and a float into LocalDbApi's settings and reads each back with a
 * different default, then deletes one key and gets its default instead.
 */
package com.bm.psb.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J109: the key-value settings in PREFS_CONF. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbApiTest {

	@Test
	public void storesReadsAndDeletes() {
		// init binds the store to the application and must run before any update, read or delete.
		LocalDbApi.init(RuntimeEnvironment.getApplication());
		LocalDbApi.update("isLogin", "true");
		LocalDbApi.update("songID", 7);
		LocalDbApi.update("userTestStyle", 0.5f);
		assertEquals("true", LocalDbApi.getString("isLogin", "false"));
		assertEquals(7, LocalDbApi.getInt("songID", 0));
		assertEquals(0.5f, LocalDbApi.getFloat("userTestStyle", 0f), 0f);
		LocalDbApi.delete("isLogin");
		assertEquals("false", LocalDbApi.getString("isLogin", "false"));
	}
}
