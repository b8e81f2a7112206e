/*
 * Tests a chat screen opened with friendUserId and friendUserName extras. open waits until the
 * activity has scheduled its polling runnable, and poll advances the main looper 5 s so that the
 * next poll runs. content draws one adapter row to read a text view: the friend's messages use the
 * right-hand views and sent ones the left. One test reads the app's paishouba.db SQLite file
 * directly to check the stored chat. Another switches users with Host.login, so that a sent
 * message can be seen arriving on the other side.
 */
package com.bm.psb.wsg.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;

/** J80, J81, J82: chat history, sending, polling and the local chat store. */
@RunWith(RobolectricTestRunner.class)
public class MessagePersonActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private MessagePersonActivity open(String friendId, String friendName) {
		Intent i = new Intent().putExtra("friendUserId", friendId).putExtra("friendUserName", friendName);
		MessagePersonActivity a = Robolectric.buildActivity(MessagePersonActivity.class, i).setup().get();
		// Without this wait, poll could advance the clock before the runnable is posted, and no
		// poll would run.
		Host.await(() -> a.handler_request.hasCallbacks(a.runnable));
		return a;
	}

	/** Lets 5 s pass: the next poll runs. */
	private void poll() {
		// idleFor runs every task due within the next 5 s, the poll among them; settle then
		// delivers its server reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Host.settle();
	}

	private static ListView lv(MessagePersonActivity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	private static String content(MessagePersonActivity a, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so the read does not depend on
		// the ListView having been laid out.
		View row = lv(a).getAdapter().getView(i, null, lv(a));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J81, J82: a poll brings the friend's new message once; it is stored and shown again on reopening. */
	@Test
	public void pollsStoresAndReloads() {
		Host.login("alice@psb.test", "alice123");
		MessagePersonActivity a = open("2", "Bob");
		assertEquals("Bob", ((TextView) a.findViewById(R.id.showCenter)).getText().toString());
		poll();
		assertEquals(1, lv(a).getAdapter().getCount());
		assertEquals("Hi Alice", content(a, 0, R.id.tv_message_content_right));
		poll();
		// A second poll adds no row, so the friend's message is delivered only once.
		assertEquals(1, lv(a).getAdapter().getCount());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("paishouba.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The table for Alice (id 1) and Bob (id 2) must hold exactly the one polled message.
		Cursor c = db.rawQuery("SELECT user_id, user_name, info FROM message_1_2", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2", c.getString(0));
		assertEquals("Bob", c.getString(1));
		assertEquals("Hi Alice", c.getString(2));
		c.close();
		db.close();

		MessagePersonActivity again = open("2", "Bob");
		// No poll has run on this new activity, so its row comes from the local store.
		assertEquals(1, lv(again).getAdapter().getCount());
		assertEquals("Hi Alice", content(again, 0, R.id.tv_message_content_right));
	}

	/** J80: a sent message shows on the left, as sent, and reaches the friend's next poll. */
	@Test
	public void sendsMessage() {
		Host.login("alice@psb.test", "alice123");
		MessagePersonActivity a = open("3", "Carol");
		EditText et = (EditText) a.findViewById(R.id.et_message);
		et.setText("Hello Carol");
		a.findViewById(R.id.tv_send_message).performClick();
		// edited before the reply arrives: the row keeps the text sent
		et.setText("Hello again");
		Host.settle();
		// The box is emptied once the reply arrives.
		assertEquals("", et.getText().toString());
		assertEquals(1, lv(a).getAdapter().getCount());
		assertEquals("Hello Carol", content(a, 0, R.id.tv_message_content_left));
		assertEquals("Alice", content(a, 0, R.id.tv_user_name_left));

		Host.login("carol@psb.test", "carol123");
		// Carol opens her chat with Alice, id 1, and her next poll brings the message.
		MessagePersonActivity carol = open("1", "Alice");
		poll();
		assertEquals(1, lv(carol).getAdapter().getCount());
		assertEquals("Hello Carol", content(carol, 0, R.id.tv_message_content_right));
	}

	/** An empty message is refused; tv_clear empties the box. */
	@Test
	public void emptyMessageIsRefused() {
		Host.login("alice@psb.test", "alice123");
		MessagePersonActivity a = open("3", "Carol");
		EditText et = (EditText) a.findViewById(R.id.et_message);
		et.setText("draft");
		a.findViewById(R.id.tv_clear).performClick();
		assertEquals("", et.getText().toString());
		a.findViewById(R.id.tv_send_message).performClick();
		// The toast is shown straight from the tap, before any queued work runs.
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		Host.settle();
		// No row is added, and nothing is sent.
		assertEquals(0, lv(a).getAdapter().getCount());
	}
}
