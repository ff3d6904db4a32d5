package com.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.app.AppTestBase;
import com.app.model.RecommendMember;

/** Search, home tab 2. */
public class SearchTest extends AppTestBase {

	/** The members the result list shows. */
	private List<String> results() {
		ListView list = (ListView) device.find("search_love_result_list_view");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof RecommendMember) {
				ids.add(((RecommendMember) list.getAdapter().getItem(i)).getMember().getId());
			}
		}
		return ids;
	}

	@Test
	public void searchAndGreetFromTheResults() {
		String me = server.store().addMember(1, "25").id; // a new woman, in 北京 as registration puts her
		signIn(me);
		device.tap("btn_close"); // the day's task prompt
		device.tap("close"); // the no-avatar intercept, as a woman sees it
		device.tap("搜索");
		// 北京, 21-25岁, 160-165cm, 2000-5000元 and up, as the tab starts
		assertEquals(List.of("1000027"), results());
		device.tap("result_say_hello");
		assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().greetingsFrom(me).get(0).type);
		assertEquals("greeting", server.store().conversation("1000027", me).get(0).kind);
		assertFalse(device.find("result_say_hello").isClickable());
	}

	@Test
	public void eachFilterNarrowsTheSearch() {
		signIn("1000008");
		device.tap("btn_close"); // the day's task prompt
		device.tap("搜索");
		device.tap("filter_city");
		Hands.pick(device, "上海");
		assertEquals(List.of("1000029"), results()); // 23, 162cm, 5000-10000元
		device.tap("filter_age");
		Hands.pick(device, "26-35岁");
		device.tap("filter_height");
		Hands.pick(device, "身高不限");
		assertEquals(List.of("1000003", "1000030"), results()); // 28 (online first) and 33; the others are 23 and 42
		device.tap("filter_income");
		Hands.pick(device, "20000元以上");
		assertEquals(List.of("1000030"), results()); // 1000003 earns 10000-20000
	}
}
