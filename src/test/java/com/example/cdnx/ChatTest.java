/*
 * Tests the consultation chat. It opens from one home tab and again from another, and it keeps the
 * conversation between openings. When the chat sign-in fails it does not open at all.
 */
package com.example.cdnx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cdbase.SystemCache;
import com.example.liaotian.LiaoTianActivity;

import org.junit.Test;

/** Online consultation: the chat with customer service, opened from TwoPage and ThreePage. */
public class ChatTest extends AppTest {

	/** The texts of the conversation's rows, top to bottom. */
	private static String[] rows(Activity chat) throws Exception {
		// Waits until every adapter row has a child view, so the texts read cover the whole
		// conversation.
		ListView list = chat.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
		String[] texts = new String[list.getChildCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = ((TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent)).getText().toString();
		return texts;
	}

	private static void send(Activity chat, String text) {
		type(chat, R.id.msg_et, text);
		click(chat, R.id.send_btn);
		// Sending must also clear the input field.
		assertEquals("", ((TextView) chat.findViewById(R.id.msg_et)).getText().toString());
	}

	@Test
	public void consultFromBothPlacesAndComeBack() throws Exception {
		registerAndLogin("123456");
		// the chat account the login screen sets
		SystemCache.GetScript().HuanXinUserName = SystemCache.GetScript().UserId.replace("-", "");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_routeplan);
		click(main, R.id.button1);
		LiaoTianActivity chat = next(main, LiaoTianActivity.class);
		// Opening the chat signs in first; the cached flag records that.
		assertTrue(SystemCache.GetScript().IsLoginHuanXin);
		assertEquals(0, rows(chat).length);
		send(chat, "社保怎么交？");
		send(chat, "公积金呢？");
		assertArrayEquals(new String[] { "社保怎么交？", "公积金呢？" }, rows(chat));
		// The title's back button closes the chat.
		click(chat, R.id.button1);
		assertTrue(chat.isFinishing());

		// signed in already, so no second sign-in: one now would be refused
		SystemCache.GetScript().HuanXinUserName = "";
		click(main, R.id.rb_location);
		click(main, R.id.LinearLayout5);
		// Reopened from the other tab, the chat must show the earlier messages in the same order.
		chat = next(main, LiaoTianActivity.class);
		assertArrayEquals(new String[] { "社保怎么交？", "公积金呢？" }, rows(chat));
		// A message of a single space adds no row, so the count stays at 2.
		type(chat, R.id.msg_et, " ");
		click(chat, R.id.send_btn);
		assertEquals(2, rows(chat).length);
	}

	@Test
	public void chatSignInRefused() throws Exception {
		registerAndLogin("123456");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_routeplan);
		click(main, R.id.button1);
		// The cached chat account name is left as the fresh cache has it, and sign-in fails. A
		// toast shows, the flag stays false and no chat starts.
		assertEquals("连接失败!", toast());
		assertFalse(SystemCache.GetScript().IsLoginHuanXin);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
