/*
 * A member with ten unanswered greetings is sent to the mail helper offer on opening the inbox,
 * takes it and sets the greeting the helper will send. The test checks the length limits in the
 * app and on the server, then the Store settings and a repeat offer.
 */
package com.app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.app.AppTestBase;
import com.app.ui.NewHomeActivity;
import com.app.ui.receive.ReceiveBaoActivity;
import com.app.ui.receive.ReceiveBaoCallActivity;

import stub.server.Store;

/** The mail helper (收信宝), offered to a member whose greetings go unanswered, and its greeting. */
public class MailHelperTest extends AppTestBase {
	private static final String GREETING = "你好，我是浩然，在北京做设计，喜欢旅游和摄影，想认识你";

	@Test
	public void unansweredGreeterTakesTheHelperAndSetsItsGreeting() {
		int greeted = 0;
		for (Store.Member woman : server.store().members()) {
			// Only greetings for which greet returns null are counted, up to ten.
			if (woman.gender == 1 && greeted < 10 && server.store().greet("1000013", woman.id) == null) {
				greeted++;
			}
		}
		signIn("1000013");
		Steps.home(device);
		device.tap("消息");
		assertEquals(ReceiveBaoActivity.class, device.top().getClass());
		device.tap("btn_free_get");

		assertEquals(ReceiveBaoCallActivity.class, device.top().getClass());
		// Clearing the calls lets the check below prove the short text never reached
		// setHelloTemplate.
		server.clearCalls();
		device.type("et_call_msg", "你好，交个朋友吧");
		device.tap("btn_submit"); // under twenty characters: refused here
		assertEquals(ReceiveBaoCallActivity.class, device.top().getClass());
		assertFalse(server.calls().contains("setHelloTemplate"));
		// 101 characters, one past the limit; the app sends it, the server refuses it, and the
		// loading text must then be gone.
		device.type("et_call_msg", "好".repeat(101));
		device.tap("btn_submit"); // over the server's 100 characters: refused there
		assertEquals("招呼语须为1-100个字", ShadowToast.getTextOfLatestToast());
		assertFalse(device.describe().contains("加载中"));
		device.type("et_call_msg", GREETING);
		device.tap("btn_submit");
		assertEquals(NewHomeActivity.class, device.top().getClass());
		Store.Settings settings = server.store().settings("1000013");
		assertTrue(settings.msgHelper);
		assertEquals(GREETING, settings.helloTemplate);

		// taken once only; the helper now answers greetings with the member's greeting
		ReceiveBaoActivity.launch(RuntimeEnvironment.getApplication());
		device.settle();
		device.tap("btn_free_get");
		assertEquals("你已经开通了收信宝", ShadowToast.getTextOfLatestToast());
		server.store().greet("1000014", "1000013");
		java.util.List<Store.Msg> letters = server.store().conversation("1000013", "1000014");
		assertEquals(GREETING, letters.get(letters.size() - 1).content);
	}

}
