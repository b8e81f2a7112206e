package com.bm.psb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

/**
 * The start: brings up the stand-in server, lets Robolectric create the app and the activity
 * that the manifest marks MAIN/LAUNCHER, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Host.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(c, launcher).setup().get();
		Host.settle();
		System.out.println("== " + c.getSimpleName() + " ==\n" + Host.screen(home));
	}
}
