/*
 * Walks the music-taste test from TestStartActivity through TestOneActivity to TestFiveActivity
 * and on to TestResultActivity, with Alice logged in. Answers are read back from LocalDbApi keys
 * such as userTestSex and userTestYear after each tap. next taps a button, settles, loads the
 * started activity class by name and builds it from the same intent, so screens chain as in the
 * app. Submitting is tried offline through Host.offline, then online. The result screen is checked
 * for its shown answers, its isTest flag and its two exits.
 */
package com.bm.psb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;

/** J102–J105: the music-taste test, from the intro to the result. */
@RunWith(RobolectricTestRunner.class)
public class TestStartActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("alice@psb.test", "alice123");
		// Clears leftover started activities, so the first getNextStartedActivity in a test sees
		// only what that test started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps id and opens the screen that the tap started. */
	private Activity next(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Host.settle();
		Intent i = shadowOf(a).getNextStartedActivity();
		// asSubclass throws ClassCastException if the started component is not an Activity; the
		// new screen gets the exact intent the click sent.
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** J102: start or skip; on the first run skipping marks the test not taken and goes home. */
	@Test
	public void startsOrSkips() throws Exception {
		// skipTag "1" marks the first run. The back button is INVISIBLE, and skipping stores
		// isTest "false", opens HomeActivity and finishes.
		TestStartActivity first = open(TestStartActivity.class, new Intent().putExtra("skipTag", "1"));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_back).getVisibility());
		first.findViewById(R.id.tv_skip).performClick();
		assertEquals("false", LocalDbApi.getString("isTest", ""));
		assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		// Without skipTag, start opens TestOneActivity, while skip only finishes the screen and
		// starts nothing.
		TestStartActivity later = open(TestStartActivity.class, new Intent());
		assertTrue(next(later, R.id.tv_start_test) instanceof TestOneActivity);
		later.findViewById(R.id.tv_skip).performClick();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	/** J103: each answer is stored as it is tapped, screen after screen. */
	@Test
	public void answersQuestions() throws Exception {
		Activity one = open(TestOneActivity.class, new Intent());
		// Before any tap, sex already reads "f"; the male button changes it to "m".
		assertEquals("f", LocalDbApi.getString("userTestSex", ""));
		one.findViewById(R.id.r_male).performClick();
		assertEquals("m", LocalDbApi.getString("userTestSex", ""));
		Activity two = next(one, R.id.tv_next_test);
		// Each year tap overwrites the previous one, so only the last tapped year, 2014, stays.
		two.findViewById(R.id.tv_1990).performClick();
		assertEquals("1990", LocalDbApi.getString("userTestYear", ""));
		two.findViewById(R.id.tv_2000).performClick();
		assertEquals("2000", LocalDbApi.getString("userTestYear", ""));
		two.findViewById(R.id.tv_2014).performClick();
		assertEquals("2014", LocalDbApi.getString("userTestYear", ""));
		Activity three = next(two, R.id.tv_next_test);
		// Genre, colour and style each have a value stored before any tap on their screen, and a
		// tap replaces it.
		assertEquals("流行", LocalDbApi.getString("userTestGenre", ""));
		three.findViewById(R.id.tv_yg).performClick();
		assertEquals("摇滚", LocalDbApi.getString("userTestGenre", ""));
		Activity four = next(three, R.id.tv_next_test);
		assertEquals("红", LocalDbApi.getString("userTestColor", ""));
		four.findViewById(R.id.radioButton3).performClick();
		assertEquals("绿", LocalDbApi.getString("userTestColor", ""));
		Activity five = next(four, R.id.tv_next_test);
		assertTrue(five instanceof TestFiveActivity);
		assertEquals("纯色", LocalDbApi.getString("userTestStyle", ""));
		five.findViewById(R.id.radioButton2).performClick();
		assertEquals("格子", LocalDbApi.getString("userTestStyle", ""));
	}

	/** J104: the answers are submitted and the result opens; a failed submit stays on the screen. */
	@Test
	public void submitsTest() throws Exception {
		TestFiveActivity five = open(TestFiveActivity.class, new Intent());
		// Submitting offline shows the failure toast, starts nothing and leaves the screen open.
		Host.offline(() -> five.findViewById(R.id.tv_next_test).performClick());
		assertEquals("测试结果提交失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(five).getNextStartedActivity());
		assertFalse(five.isFinishing());

		// The same button online opens TestResultActivity and stores isTest "true".
		Activity result = next(five, R.id.tv_next_test);
		assertTrue(result instanceof TestResultActivity);
		assertEquals("true", LocalDbApi.getString("isTest", ""));
	}

	/** J105: the result closes the test screens; complete goes home, retake starts again. */
	@Test
	public void showsResult() throws Exception {
		Activity four = open(TestFourActivity.class, new Intent());
		// The colour comes from the radioButton2 tap on screen four, while year, genre and style
		// are written straight to LocalDbApi.
		four.findViewById(R.id.radioButton2).performClick();
		LocalDbApi.update("userTestYear", "1980");
		LocalDbApi.update("userTestGenre", "爵士");
		LocalDbApi.update("userTestStyle", "豹纹");
		// isTest is set to "false" so that the complete button switching it back to "true" can be
		// seen.
		LocalDbApi.update("isTest", "false");
		TestResultActivity result = open(TestResultActivity.class, new Intent());
		// Opening the result finishes screen four, which was still open.
		assertTrue(four.isFinishing());
		String shown = Host.screen(result);
		assertTrue(shown, shown.contains("1980\n") && shown.contains("爵士\n") && shown.contains("蓝色\n")
				&& shown.contains("豹纹\n"));
		result.findViewById(R.id.tv_complete).performClick();
		assertEquals("true", LocalDbApi.getString("isTest", ""));
		assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());

		// A second result screen checks that retest starts TestStartActivity.
		TestResultActivity again = open(TestResultActivity.class, new Intent());
		again.findViewById(R.id.tv_retest).performClick();
		assertEquals(TestStartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
