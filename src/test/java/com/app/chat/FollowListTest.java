package com.app.chat;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import android.widget.TextView;

import com.app.AppTestBase;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.MessageContentActivity;

import stub.server.Store;

/** The members I follow (inbox page 2), and the older chat screen it opens. */
public class FollowListTest extends AppTestBase {
	@Test
	public void followedMemberOpensSpaceAndChat() {
		server.store().follow("1000008", "1000004");
		signIn("1000008");
		device.tap("btn_close"); // the day's task prompt
		device.tap("消息");
		device.tap("关注");
		device.tap("静静");
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		assertEquals("静静", ((TextView) device.find("member_space_user_name")).getText().toString());
		device.back();
		device.advance(Duration.ofMillis(500));

		device.tap("btn_message");
		assertEquals(MessageContentActivity.class, device.top().getClass());
		device.advance(Duration.ofSeconds(1)); // "获取消息列表..." closes half a second after the letters come
		device.type("message_input", "你好，关注你很久了");
		device.tap("send_message");
		List<Store.Msg> letters = server.store().conversation("1000008", "1000004");
		assertEquals(1, letters.size());
		assertEquals("1000008", letters.get(0).from);
		assertEquals("你好，关注你很久了", letters.get(0).content);
	}
}
