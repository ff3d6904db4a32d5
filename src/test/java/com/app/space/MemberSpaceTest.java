/*
 * Opens a member's space by memberId and checks visits, greetings, follows, photos and pay prompts
 * against the stub store and the app's broadcasts. Each test first reaches home through
 * signInToHome so that nothing covers it. Several taps need device.settle before the store or the
 * activity stack shows their effect.
 */
package com.app.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.app.ui.MemberSpaceActivity;
import com.app.ui.MemberSpaceImagePreviewActivity;
import com.app.ui.WebViewActivity;

import stub.server.Store;

/** A member's space. */
public class MemberSpaceTest extends SpaceTestBase {
	/**
	 * Chooses the space by the memberId extra alone, without passing a member object.
	 */
	private void openSpace(String memberId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberSpaceActivity.class);
		intent.putExtra("memberId", memberId);
		device.start(MemberSpaceActivity.class, intent);
	}

	@Test
	public void spaceShowsMemberRecordsVisitAndGreets() {
		signInToHome("1000008");
		openSpace("1000003");
		assertEquals("晴天", text("member_space_user_name"));
		// Opening the space by itself records a visit by the signed-in member.
		assertEquals("1000008", server.store().visitsTo("1000003").get(0).visitor);

		device.tap("say_hello_layout");
		Store.Greeting greeting = server.store().greetingsFrom("1000008").get(0);
		assertEquals("1000003", greeting.to);
		// A greeting sent from the space has type 3, while the visitor list sends type 2.
		assertEquals(3, greeting.type);
	}

	@Test
	public void followThenUnfollow() {
		signInToHome("1000009");
		openSpace("1000004");
		device.tap("btn_follow");
		assertEquals("已关注", text("btn_follow"));
		assertTrue(server.store().followsOf("1000009").contains("1000004"));

		device.tap("btn_follow");
		assertEquals("关注", text("btn_follow"));
		assertFalse(server.store().followsOf("1000009").contains("1000004"));
		// Each tap sends one UPDATE_FOLLOW_LIST broadcast, so following and then unfollowing gives
		// 2 in this test.
		int updates = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			updates += "com.youyuan.UPDATE_FOLLOW_LIST".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(2, updates);
	}

	@Test
	public void photosPreviewedAndMoreAskedFor() {
		signInToHome("1000010");
		openSpace("1000005");
		// The first child of the list is the row of cells, so the test assumes that all the photos
		// fit in one row.
		ViewGroup cells = (ViewGroup) ((ViewGroup) device.find("member_space_list_image")).getChildAt(0);
		assertEquals(3, cells.getChildCount()); // two photos and the ask-for-more cell
		// Tapping the last cell sends member 1000005 a letter asking for more photos, rather than
		// opening a preview.
		cells.getChildAt(2).performClick();
		device.settle();
		List<Store.Msg> asked = server.store().conversation("1000010", "1000005");
		assertEquals(1, asked.size());
		assertEquals("1000010", asked.get(0).from);

		cells.getChildAt(0).performClick();
		device.settle();
		assertEquals(MemberSpaceImagePreviewActivity.class, device.top().getClass());
		// A preview of another member's photo hides the owner's manage buttons.
		assertEquals(View.GONE, device.top().findViewById(com.app.R.id.my_imge_manage_layout).getVisibility());
	}

	@Test
	public void unpaidMemberIsSentToPayPages() {
		signInToHome("1000011");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberSpaceActivity.class);
		intent.putExtra("memberId", "1000006");
		// Without the greet button the space offers reply-and-ask-for-contact, which sends this
		// member to the service purchase page and sends no greeting.
		intent.putExtra("show_sayhello_btn", false); // as from a chat
		device.start(MemberSpaceActivity.class, intent);
		device.tap("回复并索要联系方式");
		assertEquals(WebViewActivity.class, device.top().getClass());
		assertEquals("购买服务", device.top().getIntent().getStringExtra("title"));
		assertTrue(server.store().greetingsFrom("1000011").isEmpty());

		// finish followed by settle closes the web screen and returns to the space, where the
		// status line can be tapped.
		device.top().finish();
		device.settle();
		device.tap("在线状态：VIP用户可见");
		assertEquals(WebViewActivity.class, device.top().getClass());
		assertEquals("购买会员", device.top().getIntent().getStringExtra("title"));
	}

	@Test
	public void nextWalksTheFeed() {
		signInToHome("1000023");
		// Tapping a feed item opens that member's space, and btn_next then walks on through the
		// following members of the same feed.
		device.tap("yf_item_layout");
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			device.tap("btn_next");
			shown.add(text("member_space_user_name"));
		}
		// Three taps on next show three different names, and each of those members gets a visit
		// from 1000023.
		assertEquals(Set.of("静静", "米粒", "欢欢"), shown);
		for (String id : List.of("1000004", "1000005", "1000018")) {
			assertTrue(server.store().visitsTo(id).stream().anyMatch(v -> v.visitor.equals("1000023")));
		}
	}
}
