/*
 * Checks the question-and-answer chat through two entry points: the chat screen started with a
 * hand-built Member extra, and the Q&A screen started with a memberId extra. Each case stores a
 * question and its choices before sign-in, taps a choice by its label and reads the stored answer
 * back from the server's store. The second case goes on from the answered question to the history
 * screen, the asker's space and the pay page, and fetches the pay page's URL to check its body.
 */
package com.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.model.Member;
import com.app.ui.NewMessageContentActivity;
import com.app.ui.QaActivity;
import com.app.ui.QaChatHistoryActivity;
import com.app.ui.QaUserSpaceActivity;
import com.app.ui.WebViewActivity;

import stub.server.Store;

/** The Q&A chat: in the chat screen (MessageQaFragment) and the Q&A screens started with their extras. */
public class QaTest extends AppTestBase {
	@Test
	public void chatWithOpenQuestionShowsAnswersAndSendsOne() {
		server.store().ask("1000003", "1000012", "你喜欢猫还是狗？", Arrays.asList("猫", "狗"));
		signIn("1000012");
		// A Member carrying only an id and a nickname is enough for the chat screen to find the
		// stored question.
		Member member = new Member();
		member.setId("1000003");
		member.setNickName("晴天");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMessageContentActivity.class);
		intent.putExtra("member", member);
		intent.putExtra("url", "");
		device.start(NewMessageContentActivity.class, intent);
		assertEquals("你喜欢猫还是狗？", text("message_chat_content"));

		// Choices show as text, so tapping the label answers the question; the store then holds
		// that answer, and the screen shows that it is waiting for her reply.
		device.tap("狗");
		Store.Qa qa = server.store().qas().get(0);
		assertEquals("狗", qa.answer);
		assertTrue(device.describe().contains("msg_qa_wait_reply_tv: 等待她的回复…"));
	}

	@Test
	public void qaScreensAnswerShowHistorySpaceAndPayPage() throws Exception {
		server.store().ask("1000002", "1000008", "你会做饭吗？", Arrays.asList("会", "不会", "正在学"));
		signIn("1000008");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaActivity.class);
		intent.putExtra("memberId", "1000002");
		device.start(QaActivity.class, intent);
		assertEquals("你会做饭吗？", text("qa_main_question_tv"));
		device.tap("会");
		// get(1) is the message after the question, so the chosen answer goes into the
		// conversation itself.
		assertEquals("会", server.store().conversation("1000002", "1000008").get(1).content);
		assertTrue(device.find("qa_main_wait_reply_tv").isShown());

		device.tap("qa_main_more_chat_history_tv");
		assertEquals(QaChatHistoryActivity.class, device.top().getClass());
		assertTrue(device.describe().contains("qa_item_chat_tv: 会"));
		device.back();

		device.tap("qa_main_portrait_iv");
		assertEquals(QaUserSpaceActivity.class, device.top().getClass());
		assertEquals("小雨", text("qa_user_space_name_tv"));
		device.tap("qa_user_space_reply_tv");
		assertEquals(WebViewActivity.class, device.top().getClass());
		String url = device.top().getIntent().getStringExtra("url");
		// The page behind the URL is fetched as a real stream, and its UTF-8 body must say payment
		// is unavailable.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("支付暂不可用"));
		}
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
