package com.bm.psb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.psb.Host;
import com.bm.psb.R;

/** J49–J51: the comments of a song, as the player opens them (sign 2). */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private CommentActivity open() {
		Intent i = new Intent().putExtra("id", "1001").putExtra("name", "River Light").putExtra("sign", 2);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		Host.settle();
		return a;
	}

	/** J49: a pull up brings page 2 (with the replies), a pull down page 1 again. */
	@Test
	public void showsAndPagesComments() {
		CommentActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals(0, row(lv, "Nice song 12"));
		assertTrue(Host.text(lv.getAdapter().getView(0, null, lv), R.id.tv_comment_time).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
		Host.pull(a.findViewById(R.id.prv), -400);
		assertEquals(14, lv.getAdapter().getCount());
		assertEquals(12, row(lv, "@Alice:agreed"));
		Host.pull(a.findViewById(R.id.prv), -400);
		assertEquals(14, lv.getAdapter().getCount());
		lv.setSelection(0);
		Host.settle();
		Host.pull(a.findViewById(R.id.prv), 400);
		assertEquals(10, lv.getAdapter().getCount());
	}

	/** J50: a signed-in user posts after a pull up; page 1, not the page loaded last, reloads with the new comment on top. */
	@Test
	public void postsComment() {
		Host.login("carol@psb.test", "carol123");
		CommentActivity a = open();
		Host.pull(a.findViewById(R.id.prv), -400);
		assertEquals(14, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
		EditText et = (EditText) a.findViewById(R.id.et_comment);
		et.setText("Lovely tune");
		a.findViewById(R.id.btn_send_comment).performClick();
		Host.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", et.getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals(0, row(lv, "Lovely tune"));
	}

	/** J51: a tap on Bob's comment starts "@Bob:"; the reply goes under it. */
	@Test
	public void repliesToComment() {
		Host.login("alice@psb.test", "alice123");
		CommentActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		int bob = row(lv, "Nice song 11");
		lv.performItemClick(lv.getAdapter().getView(bob, null, lv), bob, 0);
		EditText et = (EditText) a.findViewById(R.id.et_comment);
		assertEquals("@Bob:", et.getText().toString());
		et.append("me too");
		a.findViewById(R.id.btn_send_comment).performClick();
		Host.settle();
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals(bob + 1, row(lv, "@Bob:me too"));
		// a comment written after the sent reply is no reply
		et.setText("Fresh one");
		a.findViewById(R.id.btn_send_comment).performClick();
		Host.settle();
		assertEquals(0, row(lv, "Fresh one"));
	}

	/** J50, J51: an empty comment, a guest's and a reply to oneself send nothing. */
	@Test
	public void refusesEmptyGuestAndSelfReply() {
		CommentActivity a = open();
		EditText et = (EditText) a.findViewById(R.id.et_comment);
		a.findViewById(R.id.btn_send_comment).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		et.setText("hello");
		a.findViewById(R.id.btn_send_comment).performClick();
		assertEquals("用户ID为0", ShadowToast.getTextOfLatestToast());

		Host.login("alice@psb.test", "alice123");
		a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		int own = row(lv, "Nice song 10");
		lv.performItemClick(lv.getAdapter().getView(own, null, lv), own, 0);
		assertEquals("无法@自己！", ShadowToast.getTextOfLatestToast());
		assertFalse(((EditText) a.findViewById(R.id.et_comment)).getText().toString().startsWith("@"));
		Host.settle();
		assertEquals(10, lv.getAdapter().getCount());
	}

	private static int row(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (text.contentEquals(((android.widget.TextView) v.findViewById(R.id.tv_comment_content)).getText()))
				return i;
		}
		throw new AssertionError(text);
	}
}
