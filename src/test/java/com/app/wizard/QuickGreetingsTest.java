package com.app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.ui.ExitRecommendActivity;
import com.app.ui.NewHomeActivity;
import com.app.ui.PKActivity;
import com.app.ui.WelcomeActivity;

import stub.server.Store;

/** The quick greetings: the PK pairs after a log-in, the greeting popup, the members offered on leaving. */
public class QuickGreetingsTest extends AppTestBase {
	@Test
	public void greetingOneOfAPairShowsTheNextPair() {
		signIn("1000010"); // the first log-in of the day brings the pairs
		assertEquals(PKActivity.class, device.top().getClass());
		String chosen = text("pk_user_name_2");
		String other = text("pk_user_name_1");
		device.tap("pk_sayhello_2");

		assertEquals("1", text("remaining_num"));
		List<Store.Greeting> greetings = server.store().greetingsFrom("1000010");
		assertEquals(1, greetings.size());
		assertEquals(chosen, server.store().member(greetings.get(0).to).nickName);
		assertEquals(5, greetings.get(0).type);
		assertTrue(!other.equals(text("pk_user_name_1")) && !chosen.equals(text("pk_user_name_2")));
		List<Store.Msg> letters = server.store().conversation("1000010", greetings.get(0).to);
		assertEquals("greeting", letters.get(letters.size() - 1).kind);

		device.tap("btn_right_img"); // another pair, of members not greeted yet
		assertTrue(server.calls().contains("getPkData"));
		assertTrue(!chosen.equals(text("pk_user_name_1")) && !chosen.equals(text("pk_user_name_2")));
	}

	@Test
	public void refreshingThePairsWhenFewMembersAreLeftShowsThemInTurn() {
		int left = 4; // all women but four were greeted before
		for (Store.Member woman : server.store().members()) {
			if (woman.gender == 1 && left-- <= 0) {
				server.store().greet("1000023", woman.id);
			}
		}
		signIn("1000023"); // the four come in two pairs
		device.tap("btn_right_img"); // the same four again, so the same first pair
		String greeted = text("pk_user_name_1");
		device.tap("pk_sayhello_1");
		device.tap("btn_right_img"); // only three are left, so one pair comes

		assertEquals(PKActivity.class, device.top().getClass());
		assertEquals("1", text("remaining_num"));
		String one = text("pk_user_name_1"), two = text("pk_user_name_2");
		assertTrue(one + two, !greeted.equals(one) && !greeted.equals(two) && !one.equals(two));
	}

	@Test
	public void thePopupGreetsTheMemberItShows() {
		signIn("1000020");
		device.tap("btn_close"); // the day's task prompt
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the popup comes a minute after the tab shows
		device.advance(Duration.ofSeconds(1)); // its member's picture loads, then it slides in
		String question = text("sayhello_question");
		device.tap("question_btn_3");

		List<Store.Greeting> greetings = server.store().greetingsFrom("1000020");
		assertEquals(1, greetings.size());
		assertEquals(6, greetings.get(0).type);
		assertTrue(question, question.contains("她"));
		assertTrue(Arrays.asList("做得好", "你真棒", "加油").contains(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void afterTwoExitsLeavingOffersMembersToGreet() {
		signIn("1000021");
		device.tap("btn_close"); // the day's task prompt
		for (int exit = 0; exit < 2; exit++) {
			device.back();
			assertEquals("确认退出应用吗？", text("message"));
			device.tap("确认");
			device.start(WelcomeActivity.class, null);
			assertEquals(NewHomeActivity.class, device.top().getClass());
		}
		device.back();
		device.tap("去看看");

		assertEquals(ExitRecommendActivity.class, device.top().getClass());
		String name = text("result_user_name");
		device.tap(name);
		List<Store.Greeting> greetings = server.store().greetingsFrom("1000021");
		assertEquals(1, greetings.size());
		assertEquals(name, server.store().member(greetings.get(0).to).nickName);
		assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
