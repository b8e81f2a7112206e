package com.bm.psb.wsg.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.ui.CommentActivity;
import com.bm.psb.ui.LoginActivity;

/** J78, J79: the message list and opening a message. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J78, J79: a chat row with its unread badge opens the chat; a reply row opens the song's comments. */
	@Test
	public void listsAndOpensMessages() {
		Host.login("alice@psb.test", "alice123");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Host.settle();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		View chat = lv.getAdapter().getView(0, null, lv);
		assertEquals("Bob", text(chat, R.id.tv_name));
		assertEquals("1", text(chat, R.id.tv_notify));
		View reply = lv.getAdapter().getView(1, null, lv);
		assertEquals("@Alice:agreed", text(reply, R.id.tv_name));

		lv.performItemClick(chat, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MessagePersonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("friendUserId"));
		assertEquals("Bob", next.getStringExtra("friendUserName"));

		lv.performItemClick(reply, 1, 0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("id"));
		assertEquals(2, next.getIntExtra("sign", 0));
	}

	/** A guest is sent to log in, and nothing is asked of the server. */
	@Test
	public void guestIsSentToLogin() {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("loginSkip", 0));
		Host.settle();
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
	}
}
