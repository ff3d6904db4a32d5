/*
 * Two visits to 1000013 fill the visitor list; the test checks that the newest visitor comes
 * first, greets from that row, and opens the visitor's space by tapping the name.
 */
package com.app.space;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.app.ui.MemberSpaceActivity;
import com.app.ui.SeeMeListActivity;

import stub.server.Store;

/** Who viewed me. */
public class SeeMeListTest extends SpaceTestBase {
	@Test
	public void visitorsListedAndGreeted() {
		server.store().visit("1000003", "1000013");
		server.store().visit("1000005", "1000013");
		openMySpace("1000013");
		device.tap("btn_look_more");
		assertEquals(SeeMeListActivity.class, device.top().getClass());
		assertEquals("米粒", text("result_user_name")); // the latest visitor first

		device.tap("result_say_hello");
		Store.Greeting greeting = server.store().greetingsFrom("1000013").get(0);
		assertEquals("1000005", greeting.to);
		// A greeting sent from the visitor list has type 2.
		assertEquals(2, greeting.type);

		device.tap("米粒");
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		assertEquals("米粒", text("member_space_user_name"));
	}
}
