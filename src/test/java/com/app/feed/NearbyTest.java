/*
 * Exercises the nearby tab, its message board, a post's page and the new-replies screen, checking
 * both what the screens show and what the stub server recorded. openNearby must come first in
 * every case: it clears the recorded calls, signs in, opens the tab and closes the one-time hint,
 * so calls() counts only what the case itself triggers. Posts, likes and comments stay in the
 * store from case to case, so assertions read counts relative to what is shown, and one case moves
 * the clock back so its posts sort below the others. The new-reply case also reads the app's local
 * database through a callback.
 */
package com.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.db.YouYuanDb;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NewReplyMsg;
import com.app.ui.WebViewActivity;
import com.app.ui.nearby.NearbyLeaveMsgActivity;
import com.app.ui.nearby.NearbyNewReplyActivity;
import com.app.ui.nearby.NearbyTopicDetailsActivity;

import stub.server.Store;

/** The nearby tab (tab 5), its message board, a post's page and the new replies. */
public class NearbyTest extends AppTestBase {

	private void openNearby(String memberId) {
		server.clearCalls(); // the server serves the whole class
		signIn(memberId);
		device.tap("btn_close"); // the day's task prompt
		device.tap("附近");
		device.tap("ll_hint_dialog"); // the one-time hint over the list
		((ListView) device.find("lv_nearby_person_list")).setSelection(0); // a swipe back to the list's top
		device.settle();
	}

	private String text(String idName) {
		return ((TextView) device.find(idName)).getText().toString();
	}

	/**
	 * Counts the named function among the calls recorded since the last clearCalls; a tap that
	 * must not reach the server leaves the count unchanged.
	 */
	private long calls(String function) {
		return server.calls().stream().filter(function::equals).count();
	}

	@Test
	public void greetOnePersonThenTheWholePage() {
		openNearby("1000008");
		// The first row's greet button carries its person as its tag, read before the tap so the
		// stored greeting can be matched to it.
		NearbyPerson first = (NearbyPerson) device.find("tv_nearby_item_greet").getTag();
		device.tap("tv_nearby_item_greet");
		assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
		assertFalse(device.find("tv_nearby_item_greet").isClickable());
		assertEquals(first.getUid(), server.store().greetingsFrom("1000008").get(0).to);

		device.tap("ll_group_greets"); // the page holds the twenty nearest women; the one greeted is not greeted twice
		assertEquals("已向19位打招呼", ShadowToast.getTextOfLatestToast());
		List<Store.Greeting> greetings = server.store().greetingsFrom("1000008");
		// Twenty greetings: the single one plus 19 from the page greet. All twenty are type 8 and
		// go to twenty different people, so the one already greeted got no second greeting.
		assertEquals(20, greetings.size());
		assertEquals(20, greetings.stream().filter(g -> g.type == 8).map(g -> g.to).distinct().count());
	}

	@Test
	public void likeAPostAndPostOnTheBoard() {
		openNearby("1000012");
		device.tap("tv_nearby_top_name");
		assertEquals(NearbyLeaveMsgActivity.class, device.top().getClass());
		// The like count is read from the screen first, so the check holds whatever count the
		// earlier cases left.
		int likes = Integer.parseInt(text("tv_nearby_msg_item_praise_count"));
		device.tap("tv_nearby_msg_item_praise_count");
		device.tap("tv_nearby_msg_item_praise_count"); // liked once only
		assertEquals(String.valueOf(likes + 1), text("tv_nearby_msg_item_praise_count"));
		// Two taps produce one call_user_words, so the second tap never reaches the server.
		assertEquals(1, calls("call_user_words"));
		assertTrue(server.store().posts().stream().anyMatch(p -> p.praises.containsKey("1000012")));

		device.tap("input_lmsg");
		device.type("et_input_dialog_content", "周末有人一起去爬香山吗？");
		device.tap("btn_input_dialog_sure");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// The newest post is the last in the store's list.
		Store.Post mine = server.store().posts().get(server.store().posts().size() - 1);
		assertEquals("1000012", mine.uid);
		assertEquals("周末有人一起去爬香山吗？", mine.word);

		// Input made only of spaces is refused with a toast, so publish_leave_word stays at the
		// one call made for the real post.
		device.tap("input_lmsg");
		device.type("et_input_dialog_content", "  ");
		device.tap("btn_input_dialog_sure");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, calls("publish_leave_word"));
	}

	@Test
	public void loadingMoreAfterAFullLastPageKeepsTheBoard() {
		openNearby("1000012");
		device.tap("tv_nearby_top_name");
		server.store().advanceClock(-Duration.ofDays(2).toMillis()); // posted before the others, so the other cases find theirs on top
		// Posting until the count is a multiple of ten leaves the last page exactly full; for
		// example, 23 posts need 7 more to make 30.
		while (server.store().posts().size() % 10 != 0) { // the board ends on a full page of ten
			device.tap("input_lmsg");
			device.type("et_input_dialog_content", "周末有人一起去爬香山吗？");
			device.tap("btn_input_dialog_sure");
		}
		// The clock moves forward by the same two days, so posts made later get current times
		// again.
		server.store().advanceClock(Duration.ofDays(2).toMillis());
		// Leaving and reopening the board reloads it with the posts just added.
		device.tap("iv_back");
		device.tap("tv_nearby_top_name");
		ListView list = (ListView) device.find("lv_nearby_lmsg_list");
		for (int i = 0; i < 8; i++) {
			list.scrollListBy(list.getHeight() / 2); // a swipe up, to the footer
		}
		device.settle();
		device.tap("footer_hint_text");
		device.advance(Duration.ofSeconds(1)); // the page is asked for a second after the tap
		assertTrue(list.isShown()); // not swapped for the network error
	}

	@Test
	public void likeReplyAndCommentOnAPostsPage() {
		// The comment goes straight into the stored post before sign-in; id 7 lets the reply below
		// be checked against it.
		Store.Post post = server.store().posts().get(0); // 小雨's
		Store.Comment hers = new Store.Comment();
		hers.id = 7;
		hers.uid = "1000005";
		hers.text = "我也看到了！";
		hers.time = System.currentTimeMillis();
		post.comments.add(hers);
		openNearby("1000008");
		device.tap("tv_nearby_top_name");
		// The post's row is found by its text on the board.
		device.tap(post.word);
		assertEquals(NearbyTopicDetailsActivity.class, device.top().getClass());
		assertEquals("恭喜你获得一张留言卡", text("tv_lmsg_dialog_title")); // a man's first visit
		device.tap("btn_lmsg_dialog_cancel");

		int likes = Integer.parseInt(text("tv_details_top_praise_count"));
		device.tap("topic_details_abar_like");
		device.tap("topic_details_abar_like");
		assertEquals("不能重复喜欢", ShadowToast.getTextOfLatestToast());
		// Two like taps make one server call, and the second tap is refused with a toast.
		assertEquals(1, calls("call_user_words"));
		assertEquals(String.valueOf(likes + 1), text("tv_details_top_praise_count"));

		device.tap("topic_details_abar_reply");
		device.tap("btn_detalis_send");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // an empty comment is not sent
		// Tapping her comment makes the next comment a reply to it, so it carries her uid and id
		// 7.
		device.tap("我也看到了！"); // reply to her comment
		device.type("ed_details_content", "在哪儿拍的？");
		device.tap("btn_detalis_send");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		Store.Comment reply = post.comments.get(post.comments.size() - 1);
		assertEquals("在哪儿拍的？", reply.text);
		assertEquals("1000005", reply.replyToUid);
		assertEquals(7, reply.replyToId);

		device.type("ed_details_content", "好美"); // a man's second comment needs the membership
		device.tap("btn_detalis_send");
		assertEquals("发送失败！", text("dialog_title"));
		device.tap("立即购买");
		assertEquals(WebViewActivity.class, device.top().getClass());
		assertTrue(device.top().getIntent().getStringExtra("url").endsWith(")/buyMember.do"));
		// Two publish calls, the reply and the refused second comment; the empty send never
		// reached the server.
		assertEquals(2, calls("publish_leave_word"));
		// The store's last comment is still the reply, so the refused comment was not stored.
		assertEquals(reply, post.comments.get(post.comments.size() - 1));
	}

	@Test
	public void aReplyToMyPostIsPushedShownThenRead() {
		openNearby("1000012");
		device.tap("tv_nearby_top_name");
		device.tap("input_lmsg");
		device.type("et_input_dialog_content", "今晚有人一起吃火锅吗？");
		device.tap("btn_input_dialog_sure");
		Store.Post post = server.store().posts().get(server.store().posts().size() - 1);
		Store.Comment hers = new Store.Comment(); // 小雨 replies on her phone
		hers.id = 8;
		hers.uid = "1000002";
		hers.text = "我去！";
		hers.time = System.currentTimeMillis();
		post.comments.add(hers);
		device.back(); // the board's guide; meanwhile his phone gets the push
		device.back();
		// The database is taken here and queried only after the replies screen is closed.
		YouYuanDb db = YouYuanDb.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("1条新回复", text("tv_nearby_top_new_message"));
		device.tap("tv_nearby_top_new_message");
		assertEquals(NearbyNewReplyActivity.class, device.top().getClass());
		ListView list = (ListView) device.find("list_view");
		// The adapter can hold items of other kinds, so only NewReplyMsg items are counted:
		// exactly one, the pushed reply.
		assertEquals(1, Collections.frequency(itemTypes(list), NewReplyMsg.class));
		assertEquals("回复了明远:我去！", text("tv_new_reply_item_des"));
		device.tap("tv_new_reply_item_des");
		assertEquals(NearbyTopicDetailsActivity.class, device.top().getClass());
		// The post page opened from the reply carries the post's id, as a string, in its "Lmsg"
		// extra.
		assertEquals(String.valueOf(post.id),
				((com.app.model.nearby.NearbyLMsg) device.top().getIntent().getSerializableExtra("Lmsg")).getMsgId());
		device.back(); // the leave-message card hint
		device.back(); // the post
		device.back(); // the replies, now read
		// After the replies screen has been seen and closed, the local database counts zero new
		// replies.
		assertEquals(0, newReplyCount(db)[0]);
	}

	/**
	 * A null item is kept as null, so the list of types stays aligned with the adapter's
	 * positions.
	 */
	private static List<Class<?>> itemTypes(ListView list) {
		List<Class<?>> types = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			types.add(item == null ? null : item.getClass());
		}
		return types;
	}

	/**
	 * The database answers through a callback; the result goes into a one-slot holder, and settle
	 * runs the pending work before it is read.
	 */
	private int[] newReplyCount(YouYuanDb db) {
		int[][] count = new int[1][];
		db.getNewReplyMsgCount(result -> count[0] = result);
		device.settle();
		return count[0];
	}
}
