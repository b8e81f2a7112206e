package com.bm.psb.wsg.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.Host;
import com.bm.psb.R;
import com.bm.psb.bean.MessageListItem;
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

	/** An empty list for the next user clears the rows shown before, so none is left to tap. */
	@Test
	public void emptyListClearsRows() {
		Host.login("alice@psb.test", "alice123");
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		Host.settle();
		ListView lv = (ListView) c.get().findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		Host.login("carol@psb.test", "carol123");
		c.pause().resume();
		Host.settle();
		assertEquals(0, lv.getAdapter().getCount());
	}

	/** A row of another type drawn in a recycled view keeps nothing of the row drawn there before. */
	@Test
	public void otherTypeRowIsBlank() {
		ArrayList<MessageListItem> items = new ArrayList<MessageListItem>();
		for (String type : new String[] { "1", "3" }) {
			MessageListItem m = new MessageListItem();
			m.type = type;
			m.isState = "0";
			m.nickName = "Bob";
			items.add(m);
		}
		MessageAd ad = new MessageAd(Robolectric.buildActivity(MessageActivity.class).get(), items);
		View row = ad.getView(0, null, null);
		assertEquals("Bob", text(row, R.id.tv_name));
		assertEquals("", text(ad.getView(1, row, null), R.id.tv_name));
	}
}
