/*
 * Checks two ways of keeping objects: SharedPreferencesSave stores them as Base64 in the base64
 * prefs, and FileUtil writes them as files under StaticField.SDCARD_PATH; names never saved or
 * entries that don't hold an object read back as null.
 */
package com.bm.psb.api;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.bm.psb.bean.LoginInfo;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.FileUtil;

/** J110: objects kept as Base64 in prefs "base64", and as files under the SD folder. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesSaveTest {

	@Test
	public void keepsObjects() {
		Context c = RuntimeEnvironment.getApplication();
		ArrayList<String> queue = new ArrayList<String>(Arrays.asList("1001", "1002"));
		// With a null key the list is stored under music, so it reads back there and not under the
		// file name used below.
		SharedPreferencesSave.saveObjectToShared(c, queue, null);
		assertEquals(queue, SharedPreferencesSave.readObjectFromShared(c, "music"));
		assertNull(SharedPreferencesSave.readObjectFromShared(c, "music/play_queue"));
		// An entry written straight into the prefs that does not hold a saved object must read
		// back as null.
		c.getSharedPreferences("base64", 0).edit().putString("broken", "bm90IGFuIG9iamVjdA==").commit();
		assertNull(SharedPreferencesSave.readObjectFromShared(c, "broken"));

		LoginInfo info = new LoginInfo();
		info.setNickName("Alice");
		FileUtil.saveObject(info, "user_login_info");
		FileUtil.saveObject(queue, "music/play_queue");
		assertEquals("Alice", ((LoginInfo) FileUtil.getObject("user_login_info")).getNickName());
		assertEquals(queue, FileUtil.getObject("music/play_queue"));
		// A name with a slash becomes a subfolder path under the SD folder.
		assertTrue(new File(StaticField.SDCARD_PATH, "music/play_queue").isFile());
		assertNull(FileUtil.getObject("login_sina_0"));
	}
}
