/*
 * Registers from the welcome screen's gender buttons and age dialog, then checks the new member in
 * the stub store and the account saved on the phone. Each test advances the device 3 s after
 * starting the welcome screen, before it taps anything.
 */
package com.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.app.AppTestBase;
import com.app.model.AccountInfo;
import com.app.ui.NewHomeActivity;
import com.app.ui.NewRegisterActivity;
import com.app.ui.WelcomeActivity;

import stub.server.Store;

/** Registering on the first start. */
public class RegisterTest extends AppTestBase {
	@Test
	public void womanRegistersOnFirstStart() {
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofSeconds(3));
		device.tap("btn_women_layout");
		assertEquals("美女填个年龄吧", ((TextView) device.find("age_dialog_title")).getText().toString());
		// Accepting the dialog's default age registers at once, and the member is stored with age
		// "24".
		device.tap("btn_ok");

		List<AccountInfo> accounts = storedAccounts();
		assertEquals(1, accounts.size());
		Store.Member member = server.store().member(accounts.get(0).getMemberId());
		assertEquals(1, member.gender);
		assertEquals("24", member.age);
		// The account saved on the phone carries the same account and password as the new member
		// in the store.
		assertEquals(member.account, accounts.get(0).getAccount());
		assertEquals(member.password, accounts.get(0).getPassword());
		NewHomeActivity home = (NewHomeActivity) device.stack.get(0).get();
		// Home is started with the from extra ask4info after registering.
		assertEquals("ask4info", home.getIntent().getStringExtra("from"));
	}

	@Test
	public void ageOutsideRangeIsRefused() {
		server.clearCalls();
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofSeconds(3));
		device.tap("btn_men_layout");
		device.tap("num_up_1");
		device.tap("btn_ok");
		assertEquals("年龄最小可选18岁", ShadowToast.getTextOfLatestToast());
		// Each refused age is tried again by tapping the gender button, which reopens the dialog.
		device.tap("btn_men_layout");
		for (int i = 0; i < 4; i++) {
			device.tap("num_down_1");
		}
		device.tap("num_down_2");
		device.tap("num_down_2");
		device.tap("btn_ok");
		assertEquals("年龄最高可选65岁", ShadowToast.getTextOfLatestToast());
		assertEquals(NewRegisterActivity.class, device.top().getClass());
		// Neither refused attempt reaches register or stores an account.
		assertFalse(server.calls().contains("register"));
		assertTrue(storedAccounts().isEmpty());
	}
}
