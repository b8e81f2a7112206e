/*
 * Checks ShakeActivity against a shadow accelerometer. setUp registers a fake accelerometer with
 * the shadow SensorManager, and the test then builds the activity, so the activity can register
 * with that sensor. shake delivers one reading to every registered listener. A reading of 3 on x
 * starts nothing even after two seconds. A reading of 17 vibrates for 200 ms and, after two more
 * seconds, opens SearchUserActivity with isYaoyao set to 1.
 */
package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.bm.psb.Host;
import com.bm.psb.R;

/** J77: shake to find people. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void setUp() throws Exception {
		Host.start();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(sm);
		// The sensor has to be added before the activity is built, since the activity looks it up
		// when it starts.
		sensors.addSensor(accelerometer);
	}

	/** A reading past 16 on one axis vibrates, plays the split animation and opens the nearby users. */
	@Test
	public void shakeOpensNearbyUsers() {
		ShakeActivity a = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// Only x varies between the two shakes. The y value of 9.8 stays the same in both, so 3 on
		// x stays under the limit of 16 and 17 goes past it.
		shake(3f, 9.8f, 1f);
		// idleFor advances the main looper clock by two seconds, so delayed tasks due in that time
		// run before the assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(a).getNextStartedActivity());

		shake(17f, 9.8f, 1f);
		Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(v).getMilliseconds());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchUserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("isYaoyao", 0));

		a.findViewById(R.id.ibtn_left).performClick();
		assertTrue(a.isFinishing());
	}

	private void shake(float x, float y, float z) {
		// The array order is x, y, z, matching the accelerometer's three axes.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}
}
