package com.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.model.AdapterModeMember;
import com.app.model.Member;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.WebViewActivity;
import com.app.ui.YuanFenActivity_Zpq1;
import com.free.yjm.R;

import stub.server.Store;

/** The 缘分 feed, home tab 1. */
public class FeedTest extends AppTestBase {

	/** The members the feed shows, row by row. */
	private List<String> shown() {
		ListView list = (ListView) device.find("yuanfen_list_view");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AdapterModeMember) {
				for (Member m : ((AdapterModeMember) list.getAdapter().getItem(i)).getItemMap().values()) {
					ids.add(m.getId());
				}
			}
		}
		return ids;
	}

	/** The members of a gender and province. */
	private Set<String> of(int gender, String province) {
		Set<String> ids = new HashSet<>();
		for (Store.Member m : server.store().members()) {
			if (m.gender == gender && m.area != null && province.equals(m.area.provinceName)) {
				ids.add(m.id);
			}
		}
		return ids;
	}

	@Test
	public void greetFromTheFeedAndOpenASpace() {
		signIn("1000011"); // a man in 广东, three of whose four women make one row
		assertEquals("每日签到  +5豆币  进行中", ((TextView) device.find("dialog_msg")).getText().toString());
		device.tap("btn_close");
		assertRowOf(of(1, "广东"));

		Member her = (Member) device.find("yf_say_hello").getTag();
		device.tap("yf_say_hello");
		device.tap("yf_say_hello");
		List<Store.Greeting> greetings = server.store().greetingsFrom("1000011");
		assertEquals(1, greetings.size());
		assertEquals(her.getId(), greetings.get(0).to);
		assertEquals(1, greetings.get(0).type);
		assertEquals("greeting", server.store().conversation(her.getId(), "1000011").get(0).kind);
		assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());

		Member other = (Member) device.find("yf_item_layout2").getTag(R.id.member_obj);
		device.tap("yf_member_age2");
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		assertEquals("yuanFenActivity", device.top().getIntent().getStringExtra("from"));
		assertEquals(other.getId(), ((Member) device.top().getIntent().getSerializableExtra("member")).getId());
	}

	/** The feed shows one full row, of the given members. */
	private void assertRowOf(Set<String> members) {
		List<String> shown = shown();
		assertEquals(3, shown.size());
		assertTrue(shown.toString(), members.containsAll(shown));
	}

	@Test
	public void newMembersFeedShowsARowAndTheCityPickerReloadsIt() {
		signIn(server.store().addMember(1, "25").id); // a new woman, in 北京 as registration puts her
		device.tap("btn_close"); // the day's task prompt
		device.tap("close"); // the no-avatar intercept, as a woman sees it
		assertRowOf(of(0, "北京"));
		device.tap("btn_city");
		Hands.pick(device, "广东");
		device.tap("close"); // the intercept again: the feed reloads its ad with its members
		assertEquals("广东", ((TextView) device.find("btn_city")).getText().toString());
		assertRowOf(of(0, "广东"));
	}

	@Test
	public void pagesComeFromTheFirstAnswerThenFromTheServer() {
		Store.Area tianjin = new Store.Area();
		tianjin.provinceId = "2";
		tianjin.provinceName = "天津";
		for (int i = 0; i < 54; i++) {
			server.store().addMember(1, String.valueOf(20 + i % 30)).area = tianjin;
		}
		Store.Member me = server.store().addMember(0, "30");
		me.area = tianjin;
		signIn(me.id);
		device.tap("btn_close"); // the day's task prompt
		device.tap("btn_cancels"); // the no-avatar intercept
		assertEquals(9, shown().size()); // three rows of the first 45
		for (int tap = 0; tap < 6; tap++) {
			ListView list = (ListView) device.find("yuanfen_list_view");
			for (int i = 0; i < 8; i++) {
				list.scrollListBy(list.getHeight() / 2); // a swipe up, to the footer
			}
			device.settle();
			device.tap("footer_hint_text");
			device.advance(Duration.ofMillis(500)); // the list loads a moment after the tap
		}
		List<String> shown = shown();
		assertEquals(54, shown.size());
		assertEquals(of(1, "天津"), new HashSet<>(shown));
	}

	@Test
	public void noAvatarInterceptUploadsAPhotoAndTheBannerOpensItsPage() throws Exception {
		Store.Member me = server.store().addMember(0, "30");
		server.store().hn(me.id).isHNUser = 1; // served by the matchmaker: the ad is the membership banner
		signIn(me.id);
		device.tap("btn_close"); // the day's task prompt
		assertEquals("上传头像", ((TextView) device.find("title")).getText().toString());
		device.tap("btn_ok");
		device.tap("local_picture");
		File photo = picture();
		device.picture(photo); // the gallery
		device.picture(photo); // the crop app
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().photosOf(me.id).size());
		assertEquals(server.store().photosOf(me.id).get(0).id, server.store().member(me.id).avatarId);

		assertEquals(View.VISIBLE, device.find("yuanfen_advertise_iv").getVisibility());
		device.tap("yuanfen_advertise_iv");
		assertEquals(WebViewActivity.class, device.top().getClass());
		assertTrue(device.top().getIntent().getStringExtra("url").endsWith(")/buyMember.do"));
	}

	@Test
	public void theOtherFeedFormOpensWhereTheFeedIs() {
		signIn("1000011");
		device.tap("btn_close"); // the day's task prompt
		((FragmentActivity) device.top()).getSupportFragmentManager().beginTransaction()
				.replace(R.id.tab_content, new YuanFenActivity_Zpq1()).commit();
		device.settle();
		assertEquals("你喜欢这样的她吗？", ((TextView) device.find("yf_like_type_tv")).getText().toString());
		assertEquals("广东", ((TextView) device.find("btn_city")).getText().toString());
	}
}
