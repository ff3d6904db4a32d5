/*
 * Covers the login screen: accounts saved on the phone in YYAccountDb, wrong and empty input, and
 * the forgotten-password SMS. Accounts are written straight into the database with store before
 * the screen starts. Results are read back through storedAccounts, the toast shadow and the stub
 * store's sessions.
 */
package com.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.ui.LoginActivity;
import com.app.ui.WelcomeActivity;

import stub.server.Store;

/** Logging in, picking a stored account, getting the password back. */
public class LoginTest extends AppTestBase {
	/**
	 * Saves the member's account and password from the stub store, with the given time string;
	 * settle lets the database write finish before the next screen reads it.
	 */
	private void store(String memberId, String time) {
		Store.Member member = server.store().member(memberId);
		AccountInfo info = new AccountInfo();
		info.setMemberId(memberId);
		info.setAccount(member.account);
		info.setPassword(member.password);
		info.setTime(time);
		YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).saveAccountInfo(info);
		device.settle();
	}

	@Test
	public void picksStoredAccountAndLogsIn() {
		store("1000002", "2026-01-02 00:00:00");
		store("1000003", "2026-01-01 00:00:00");
		device.start(LoginActivity.class, null);
		// The account with the later time is the one prefilled.
		assertEquals("13800000002", ((TextView) device.find("input_account")).getText().toString());
		device.tap("edittext_down_arrow");
		// The drop-down lists the stored accounts by their account text.
		device.tap("13800000003");
		device.tap("btn_login");

		assertHomeShows();
		List<AccountInfo> accounts = storedAccounts();
		// After login, the account just used moves to the top of the stored list.
		assertEquals("1000003", accounts.get(0).getMemberId());
		assertFalse(server.store().sessionsOf("1000003").isEmpty());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofSeconds(3));
		// Once the welcome screen has had 3 s, btn_login opens the login screen, where the same id
		// names the login button.
		device.tap("btn_login");
		device.type("input_account", "13800000002");
		device.type("input_password", "654321");
		device.tap("btn_login");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, device.top().getClass());
		// A failed login stores no account.
		assertTrue(storedAccounts().isEmpty());
	}

	@Test
	public void emptyFieldIsRefused() {
		server.clearCalls();
		device.start(LoginActivity.class, null);
		device.tap("btn_login");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		device.type("input_account", "13800000002");
		device.tap("btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// "xiaoyu" is neither a phone number nor an email, so the app refuses it before any login
		// call.
		device.type("input_account", "xiaoyu");
		device.type("input_password", "123456");
		device.tap("btn_login");
		assertEquals("请输入手机号或者邮箱登陆", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls().contains("login"));
	}

	@Test
	public void forgottenPasswordOpensSmsAppWithTheAccountLastUsedOnThisPhone() {
		// signIn leaves 1000008 as the account last used on this phone, and the SMS body is the
		// fixed prefix followed by that account.
		signIn("1000008");
		device.finishAll();
		device.start(LoginActivity.class, null);
		device.tap("btn_retrieve_password");
		device.tap("发送短信");
		Intent sms = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + server.store().options.smsNumber, sms.getDataString());
		assertEquals("MM13800000008", sms.getStringExtra("sms_body"));
	}
}
