/*
 * Exercises the chat screen: letters, greetings and blocks are set up on the server, a member
 * signs in and opens a chat, and what the screen shows is read from the lines of
 * device.describe(). openChat starts the screen with the message box the server holds for the two
 * members; last() reads the newest stored letter of a conversation, and page() fetches a url from
 * the server to check the text it serves. Between openings the tests go back and advance 500 ms so
 * that the closing chat finishes before the next one starts.
 */
package com.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.YYApplication;
import com.app.model.Member;
import com.app.ui.NewMessageContentActivity;
import com.app.ui.WebViewActivity;

import stub.server.Store;

/** Chatting with a member. */
public class ChatTest extends AppTestBase {
	@Test
	public void twoMembersTalkThenFollowAndBlacklist() {
		server.store().deliver("1000003", "1000012", "你好呀");
		signIn("1000012");
		// The prompt comes up on the home screen after sign-in and must be closed before the tabs
		// can be tapped.
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		device.tap("晴天");
		// Only the letter delivered before opening shows.
		assertEquals("[你好呀]", letters().toString());

		server.store().deliver("1000003", "1000012", "在忙吗？");
		device.type("message_input", "不忙，周末一起喝咖啡吗");
		device.tap("send_message");
		// The letter just sent is the conversation's newest on the server.
		Store.Msg sent = last("1000003", "1000012");
		assertEquals("1000012", sent.from);
		assertEquals("不忙，周末一起喝咖啡吗", sent.content);
		// a sent letter makes the chat ask for new letters at once; each letter shows once
		List<String> shown = letters();
		// Three letters, not four: the one delivered while typing and the sent one arrive
		// together, and none is shown twice.
		assertEquals(3, shown.size());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("你好呀", "在忙吗？", "不忙，周末一起喝咖啡吗")));

		device.tap("btn_follow");
		// Following and blacklisting are checked on the server's lists, not on the screen.
		assertTrue(server.store().followsOf("1000012").contains("1000003"));
		device.tap("btn_drag_black");
		assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().blacklistOf("1000012").contains("1000003"));
		// Once blacklisted, the server refuses the member's letters and deliver returns null.
		assertNull(server.store().deliver("1000003", "1000012", "在吗？"));
	}

	@Test
	public void reopenedChatFetchesOnlyNewLetters() {
		server.store().deliver("1000005", "1000022", "第一封");
		signIn("1000022");
		openChat("1000005", "米粒");
		assertEquals("[第一封]", letters().toString());
		device.back();
		// Gives the closing chat half a second before the chat is opened again.
		device.advance(Duration.ofMillis(500));

		server.store().deliver("1000005", "1000022", "第二封");
		openChat("1000005", "米粒");
		// Reopened, the chat keeps the first letter and adds only the new one.
		assertEquals("[第一封, 第二封]", letters().toString());
	}

	@Test
	public void emptyLetterRefusedVoiceSentThenTextWithinTwelveSecondsRefused() throws Exception {
		server.store().deliver("1000007", "1000020", "你好");
		signIn("1000020");
		openChat("1000007", "阿紫");
		// The count before the empty send, so that no letter stored by it shows.
		int letters = server.store().conversation("1000007", "1000020").size();
		device.tap("send_message");
		// An empty input is refused on the phone with a toast and nothing reaches the server.
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		assertEquals(letters, server.store().conversation("1000007", "1000020").size());

		device.tap("btn_keyboard_switch");
		device.hold("message_btn_speak", Duration.ofSeconds(2)); // the phone's microphone records meanwhile
		Store.Msg voice = last("1000007", "1000020");
		assertEquals("voice", voice.kind);
		assertEquals("1000020", voice.from);
		device.advance(Duration.ofMillis(500)); // "发送中..." closes half a second after the chat's letters come
		// Splitting on the view id gives one piece more than the id's occurrences: text on both
		// sides of one id gives 2 pieces, so a count of 1.
		assertEquals(1, device.describe().split("message_chat_voice_time").length - 1); // its sender sees it once

		device.tap("btn_keyboard_switch");
		device.type("message_input", "听到了吗");
		device.tap("send_message");
		// A text right after the voice letter is refused by the toast.
		assertEquals("亲,10秒内不允许连续发信哦,请稍等!", ShadowToast.getTextOfLatestToast());
		// Only the voice letter was added since the baseline.
		assertEquals(letters + 1, server.store().conversation("1000007", "1000020").size());
	}

	@Test
	public void replyModesFollowTheServer() throws Exception {
		// only greeted: a self-introduction, then free writing
		server.store().greet("1000016", "1000021");
		signIn("1000021");
		openChat("1000016", "阿玲");
		// With only a greeting between them, the reply bar offers a self-introduction.
		assertEquals("向TA介绍一下自己", text("reply_ask_contact_tv"));
		device.tap("reply_ask_contact_tv");
		// Tapping it sends a letter from the signed-in member at once, after which the input opens
		// for free writing.
		assertEquals("1000021", last("1000016", "1000021").from);
		assertTrue(device.find("message_input").isShown());
		device.back();
		device.advance(Duration.ofMillis(500));

		// three letters without an answer: only the pay page, which says payment is not available;
		// at once, the chat closing, when the member never wrote
		for (int i = 0; i < 3; i++) {
			// Three unanswered letters from the signed-in member to a member who never wrote.
			server.store().deliver("1000021", "1000018", "在吗？" + i);
		}
		openChat("1000018", "欢欢");
		assertEquals(WebViewActivity.class, device.top().getClass());
		// The pay page's url is fetched from the server to check what it serves.
		assertTrue(page(device.top().getIntent().getStringExtra("url")).contains("支付暂不可用"));
		device.back();
		// Backing out of the pay page also leaves the chat.
		assertFalse(device.top() instanceof NewMessageContentActivity);
		// Now the member has written once, so the same three letters lead to the ask-for-contact
		// reply instead.
		server.store().deliver("1000018", "1000021", "你好");
		for (int i = 0; i < 3; i++) {
			server.store().deliver("1000021", "1000018", "在吗？" + i);
		}
		openChat("1000018", "欢欢");
		assertEquals("向TA索要联系方式", text("reply_ask_contact_tv"));
		device.tap("reply_ask_contact_tv");
		assertEquals(WebViewActivity.class, device.top().getClass());
		device.back();
		// Two backs: one from the web page, one from the chat.
		device.back();
		device.advance(Duration.ofMillis(500));

		// blacklisted by the member: no way to answer
		server.store().deliver("1000014", "1000021", "再见");
		// The other member blocks the signed-in one after writing.
		server.store().block("1000014", "1000021");
		openChat("1000014", "小鹿");
		// A blocked chat shows neither the input nor the reply button.
		assertFalse(device.describe().contains("message_input"));
		assertFalse(device.describe().contains("reply_ask_contact_tv"));
	}

	@Test
	public void linkInOfficialLetterOpensWebPage() throws Exception {
		// A letter from the server's admin id holding a link with a relative href.
		server.store().deliver(Store.ADMIN_ID, "1000008", "升级会员请点<a href=\"/buyMember.do\">这里</a>");
		signIn("1000008");
		openChat(Store.ADMIN_ID, "小缘");
		TextView letter = (TextView) device.find("message_chat_content");
		((Spanned) letter.getText()).getSpans(0, letter.length(), URLSpan.class)[0].onClick(letter);
		device.settle();
		assertEquals(WebViewActivity.class, device.top().getClass());
		String url = device.top().getIntent().getStringExtra("url");
		// The relative href is joined onto the session's address, which ends in a closing
		// parenthesis.
		assertTrue(url, url.endsWith(")/buyMember.do"));
		assertTrue(page(url).contains("支付暂不可用"));
	}

	/** Opens the chat as the inbox does: the member of the box, with the box id, and an empty url. */
	private void openChat(String memberId, String nickName) {
		Member member = new Member();
		member.setId(memberId);
		member.setNickName(nickName);
		String me = YYApplication.getInstance().getCurrentMember().getId();
		// Looks for the box shared with the member; with more than one the last wins, and with
		// none the box id stays unset.
		for (Store.Box box : server.store().boxes(me)) {
			if (box.other(me).equals(memberId)) {
				member.setMessageBoxId(box.id);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMessageContentActivity.class);
		intent.putExtra("member", member);
		// An empty url extra, as the inbox passes.
		intent.putExtra("url", "");
		device.start(NewMessageContentActivity.class, intent);
	}

	private Store.Msg last(String a, String b) {
		List<Store.Msg> letters = server.store().conversation(a, b);
		// Fails with an index error if the conversation is empty.
		return letters.get(letters.size() - 1);
	}

	/** The texts of the letters shown, top to bottom. */
	private List<String> letters() {
		List<String> list = new java.util.ArrayList<String>();
		// Letters are the describe lines that start, after trimming, with the content view's id
		// and a colon.
		for (String line : device.describe().split("\n")) {
			if (line.trim().startsWith("message_chat_content: ")) {
				list.add(line.trim().substring("message_chat_content: ".length()));
			}
		}
		return list;
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	/** The page the web screen shows, as the server serves it. */
	private static String page(String url) throws Exception {
		// The stream is closed by try-with-resources; the body is read whole as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
