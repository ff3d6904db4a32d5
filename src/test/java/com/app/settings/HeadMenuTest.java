/*
 * Tests the head menu that the app fetches from the stub server with a getHeadMenu call and shows
 * over its screens. Each test sets server options such as refreshHeadMenuTime before opening home,
 * puts letters, visits or members into the server's store so that menu items appear, then taps an
 * item and checks the screen it opens. The pages that items point to are read with page.
 */
package com.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.app.AppTestBase;
import com.app.model.Member;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.MessageContentActivity;
import com.app.ui.NewHomeActivity;
import com.app.ui.SettingActivity;
import com.app.ui.WebViewActivity;

/** The head menu of what is new, shown over the screens. */
public class HeadMenuTest extends AppTestBase {
	/**
	 * Opens the URL as a plain stream and decodes the whole body as UTF-8; the other test files
	 * reuse it to read server pages the web screen loaded.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void unreadLetterIsShownAndOpensTheInbox() throws Exception {
		server.store().options.refreshHeadMenuTime = 0; // the app asks again after 2.5 s at the least
		openHome("1000008");
		server.store().deliver("1000002", "1000008", "你好");
		// Waiting 2.6 s, just past the 2.5 s minimum, makes the next settings visit due for a
		// fresh getHeadMenu; advancing the device clock would not count toward that gap.
		Thread.sleep(2600); // the head menu measures its 2.5 s on the wall clock
		// Clearing the recorded calls before each visit lets the contains checks see only the
		// calls that visit made.
		server.clearCalls();
		device.start(SettingActivity.class, null);
		assertTrue(server.calls().contains("getHeadMenu"));
		device.back();

		server.clearCalls();
		// This second visit comes well inside 2.5 s of the first, so the app reuses the menu it
		// fetched then.
		device.start(SettingActivity.class, null);
		assertFalse(server.calls().contains("getHeadMenu")); // asked just now
		device.tap("你有1封未读信件");
		// The unread-letter item leads to home with the message tab selected, not to a single
		// letter.
		assertEquals(NewHomeActivity.class, device.top().getClass());
		assertEquals(NewHomeActivity.HOME_TAB_MESSAGE, ((NewHomeActivity) device.top()).getCurrentTabId());
	}

	@Test
	public void eachItemOpensItsTarget() throws Exception {
		// The visit, the admin letter, the three letters from 1000009 and the new member each
		// produce one of the four items tapped below, and all of them exist before openHome
		// fetches the menu.
		server.store().visit("1000003", "1000009");
		server.store().deliver("1000001", "1000009", "会员服务有问题可以问我");
		for (int i = 0; i < 3; i++) {
			server.store().deliver("1000009", "1000017", "在吗？"); // the free letters used up
		}
		stub.server.Store.Member newcomer = server.store().addMember(1, "23");
		server.store().options.refreshHeadMenuTime = 600000; // the items stay as they came
		openHome("1000009");

		device.tap("晴天刚刚看了你的资料");
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		assertEquals("1000003", ((Member) device.top().getIntent().getSerializableExtra("member")).getId());
		device.back();

		device.tap("1位新朋友刚刚加入，去看看");
		assertEquals(WebViewActivity.class, device.top().getClass());
		String url = device.top().getIntent().getStringExtra("url");
		// Only the tail of the URL is checked, because the part before ")" varies.
		assertTrue(url, url.endsWith(")/recommend.do"));
		// The recommend page must link to the member just added, by the id the store gave it.
		assertTrue(page(url).contains("enterUserSpace('" + newcomer.id + "')"));
		device.back();

		device.tap("你已给婉清连发3封信，开通免费发信继续聊");
		url = device.top().getIntent().getStringExtra("url");
		assertTrue(url, url.endsWith(")/noFeeMsg.do"));
		assertTrue(page(url).contains("支付暂不可用"));
		device.back();

		device.tap("小缘给你发来一封信");
		assertEquals(MessageContentActivity.class, device.top().getClass());
		assertEquals("1000001", ((Member) device.top().getIntent().getSerializableExtra("member")).getId());
		// A letter from 1000001 opens the chat screen marked with the from value adminMessage.
		assertEquals("adminMessage", device.top().getIntent().getStringExtra("from"));
	}
}
