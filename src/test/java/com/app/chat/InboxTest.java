/*
 * Drives the inbox tab on the simulated device, then checks both the screen and the stub server's
 * store. Each case first seeds the store with letters, greetings or members, because the inbox
 * loads what the server holds when it opens. Most cases then sign in, close the day's task prompt
 * and tap the 消息 tab. The assertions read the screen through device.find, device.describe and the
 * latest toast, and read the store for what the app sent back: replies, read marks, filter
 * settings and greetings. The read helper derives a conversation's read state from the store's
 * boxes.
 */
package com.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.app.AppTestBase;
import com.app.db.YouYuanDb;
import com.app.model.DBMember;
import com.app.model.Member;
import com.app.ui.NewHomeActivity;
import com.app.ui.NewMessageContentActivity;
import com.app.ui.TranscribeVoiceActivity;
import com.app.widget.TaskActivityDialog;

import stub.server.Store;

/** The inbox (home tab 3). */
public class InboxTest extends AppTestBase {
	@Test
	public void inboxListsLetterAndOpensChat() {
		// The letter is stored before sign-in, so the inbox's first load already holds one unread
		// conversation, and the unread badge below reads "1".
		server.store().deliver("1000002", "1000008", "你好呀");
		signIn("1000008");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		assertEquals("1", text("message_left_unread_msg"));

		// The daily task entry opens a dialog fragment tagged "dialog"; back closes it, so the
		// next tap reaches the conversation row beneath.
		device.tap("每日任务");
		assertTrue(((FragmentActivity) device.top()).getSupportFragmentManager()
				.findFragmentByTag("dialog") instanceof TaskActivityDialog);
		device.back();

		// Tapping the sender's row opens the newer chat screen, whose content view shows the
		// delivered letter.
		device.tap("小雨");
		assertEquals(NewMessageContentActivity.class, device.top().getClass());
		assertEquals("你好呀", text("message_chat_content"));
	}

	@Test
	public void aDatabaseLeftByTheFirstVersionIsUpgradedAndKeepsTheConversation() {
		// the member table as the first version made it: without isFollow, loginTime and isVipUser
		StringBuilder columns = new StringBuilder("id text primary key");
		// The old column list is built from DBMember's own fields, minus the three later ones, so
		// the table matches the model in everything else. id is skipped in the loop because it
		// already opens the list as the primary key, and a second id column would make the create
		// statement fail.
		for (Field field : DBMember.class.getDeclaredFields()) {
			if (!Arrays.asList("id", "isFollow", "loginTime", "isVipUser").contains(field.getName())) {
				columns.append(", ").append(field.getName());
			}
		}
		Context app = RuntimeEnvironment.getApplication();
		// The file takes the path the test expects the app to open for member 1000008 after
		// sign-in: the package name followed by the member id.
		File file = app.getDatabasePath(app.getPackageName() + "1000008.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table yy_db_member (" + columns + ")");
		// Stamping version 1 leaves the file older than the app's schema, so opening it has to go
		// through the upgrade rather than table creation.
		old.setVersion(1);
		old.close();

		server.store().deliver("1000002", "1000008", "你好呀");
		signIn("1000008");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		// The query answers through a callback, so its result is caught in a one-element array the
		// lambda can write to; settle runs the pending work before the array is read.
		final Object[] kept = new Object[1];
		YouYuanDb.getInstance().getAllMessageBox(list -> kept[0] = list, 20, 0);
		device.settle();
		List<?> rows = (List<?>) kept[0]; // the conversations the inbox keeps
		assertNotNull(rows);
		// The first kept conversation belongs to the letter's sender, which shows the upgraded
		// table still serves the inbox.
		assertEquals("小雨", ((Member) rows.get(0)).getNickName());
	}

	@Test
	public void smartReplyAnswersUnreadGreetingsAndInterestMemberIsGreeted() {
		// Three women greet the man before he signs in, so the inbox finds three unanswered
		// greetings, the count the prompt text names.
		for (String woman : new String[] { "1000005", "1000007", "1000014" }) {
			server.store().greet(woman, "1000011");
		}
		signIn("1000011");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		device.advance(Duration.ofSeconds(1));
		assertTrue(device.describe(), device.describe().contains("你有3封未回复的招呼信"));
		device.tap("btn_ok");
		assertEquals("已自动回复3人", ShadowToast.getTextOfLatestToast());
		// In each of the three conversations the last message comes from the signed-in man, which
		// shows an automatic reply went to every one of them.
		for (String woman : new String[] { "1000005", "1000007", "1000014" }) {
			java.util.List<Store.Msg> letters = server.store().conversation(woman, "1000011");
			assertEquals("1000011", letters.get(letters.size() - 1).from);
		}

		// Selecting the last row brings the interest member's item into view; her name is read
		// before greeting, so the greeting's receiver can be matched to it.
		android.widget.ListView list = (android.widget.ListView) device.find("list_view");
		list.setSelection(list.getCount() - 1);
		device.settle();
		String interest = text("result_user_name");
		device.tap("result_say_hello");
		Store.Greeting greeting = server.store().greetingsFrom("1000011").get(0);
		assertEquals(interest, server.store().member(greeting.to).nickName);
		assertEquals(2, greeting.type);
	}

	@Test
	public void letterFilterIsOfferedAndAppliedToLaterLetters() {
		// The freshly added member is the sender the prompt counts as having no avatar, one letter
		// of the three.
		Store.Member noAvatar = server.store().addMember(1, "25");
		for (String woman : new String[] { "1000006", "1000019", noAvatar.id }) {
			server.store().deliver(woman, "1000012", "你好");
		}
		signIn("1000012");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		device.advance(Duration.ofSeconds(1));
		assertTrue(device.describe(), device.describe().contains("亲,你共收到3封新私信,其中有1封是无头像的异性发来的"));
		device.tap("btn_ok");
		assertEquals("已过滤1封信件", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().settings("1000012").msgFilterType);
		// The caught letter is marked read on the server, while a letter that passed the filter
		// stays unread.
		assertTrue(read("1000012", noAvatar.id));
		assertFalse(read("1000012", "1000006"));

		// later letters: caught ones arrive read, greetings let through are answered
		Store.Member another = server.store().addMember(1, "30");
		server.store().deliver(another.id, "1000012", "在吗");
		assertTrue(read("1000012", another.id));
		server.store().greet("1000018", "1000012");
		// get(1) is the message after the greeting, and it comes from the signed-in woman: the
		// automatic answer to a greeting the filter let through.
		assertEquals("1000012", server.store().conversation("1000018", "1000012").get(1).from);
	}

	@Test
	public void womanWithoutVoiceIntroductionIsAskedOnceADayToRecordOne() {
		server.store().greet("1000021", "1000003");
		signIn("1000003");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		// With a greeting waiting and no voice introduction on record, opening the inbox leads to
		// the recording screen; its "from" extra names the inbox as the starter.
		assertEquals(TranscribeVoiceActivity.class, device.top().getClass());
		assertEquals("priMsg", device.top().getIntent().getStringExtra("from"));
		// Calls are cleared just before back, so the check below sees only what the inbox requests
		// on returning, getMsgCommon among them.
		server.clearCalls();
		device.back(); // the inbox asks again
		assertTrue(server.calls().contains("getMsgCommon"));
		assertEquals(NewHomeActivity.class, device.top().getClass());
	}

	@Test
	public void switchedAccountsInboxHoldsOnlyItsOwnConversations() throws Exception {
		server.store().options.refreshHeadMenuTime = 0; // the app asks again after 2.5 s at the least
		server.store().deliver("1000004", "1000023", "你好");
		openHome("1000023");
		device.tap("消息");
		device.tap("静静");
		device.advance(Duration.ofSeconds(1));
		device.type("message_input", "你好，静静");
		device.tap("send_message");
		device.back();
		device.advance(Duration.ofSeconds(1));
		server.store().deliver("1000004", "1000023", "在吗？");
		Thread.sleep(2600); // the head menu measures its 2.5 s on the wall clock
		device.tap("我"); // the head menu brings the new letter: the inbox will refresh 2 s later

		// Sign-out and sign-in as another account happen while the inbox refresh that the head
		// menu scheduled may still be pending. The new account's inbox must still show only its
		// own conversation.
		device.tap("btn_setting");
		device.tap("exit_account_item");
		device.tap("确定");
		device.advance(Duration.ofSeconds(3)); // a person reads the log-in screen
		device.type("input_account", "13800000004");
		device.type("input_password", "123456");
		device.tap("btn_login");
		device.advance(Duration.ofMillis(1500));
		toHome();
		device.tap("消息");
		device.advance(Duration.ofSeconds(1));
		assertTrue(device.describe(), device.describe().contains("志强"));
		// The first account's conversation must not be carried over into the second account's
		// list.
		assertFalse(device.describe(), device.describe().contains("静静"));
	}

	/**
	 * A conversation counts as read by me when my last-read mark in its box equals the box's last
	 * message id. Long.valueOf makes equals compare boxed values, and a missing mark (null)
	 * compares false. With no box for that member the result is also false.
	 */
	private boolean read(String me, String other) {
		for (Store.Box box : server.store().boxes(me)) {
			if (box.other(me).equals(other)) {
				return Long.valueOf(box.lastMsgId).equals(box.lastRead.get(me));
			}
		}
		return false;
	}

	private String text(String id) {
		return ((android.widget.TextView) device.find(id)).getText().toString();
	}
}
