/*
 * Drives the settings screen after signIn: changing the password on the account screen, refusals
 * from the app and from the server, logging out, and the rows shown to some members only. Results
 * are read from the stub server's store and recorded calls, and from the device's activity stack,
 * its latest toast and the app's preferences.
 */
package com.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.app.AppTestBase;
import com.app.ui.AccountManageActivity;
import com.app.ui.LoginActivity;
import com.app.ui.MatchmakerInterceptActivity;
import com.app.ui.ModifyUserInfoActivity;
import com.app.ui.NewHomeActivity;
import com.app.ui.SettingActivity;
import com.app.ui.WelcomeActivity;
import com.app.util.cache.YYPreferences;

/** The settings screen and the account. */
public class SettingsTest extends AppTestBase {
	/**
	 * Starts settings directly on top of whatever signIn left open, without going through home.
	 */
	private void openSettings(String memberId) {
		signIn(memberId);
		device.start(SettingActivity.class, null);
	}

	/**
	 * Opens the account screen from settings, fills in the new password and its confirmation, and
	 * submits, so the caller must already be on settings.
	 */
	private void changePassword(String password, String confirm) {
		device.tap("account_management_item");
		device.type("account_manage_modify_password", password);
		device.type("account_manage_confirm_password", confirm);
		device.tap("account_manage_btn_submit");
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginNeeds() {
		openSettings("1000008");
		changePassword("654321", "654321");
		// The server store holds the new password as soon as submit returns.
		assertEquals("654321", server.store().member("1000008").password);
		assertEquals(device.describe(), LoginActivity.class, device.top().getClass());
		// After a password change, the login screen is the only screen left on the stack.
		assertEquals(1, device.stack.size());

		// the stored account keeps no password: the next start does not log in by itself
		device.finishAll();
		server.clearCalls();
		device.start(WelcomeActivity.class, null);
		// Advancing 3 s lets the welcome screen run its start-up step, and the absence of a login
		// call shows that it did not sign in with a stored password.
		device.advance(Duration.ofSeconds(3));
		assertFalse(server.calls().contains("login"));
		assertFalse(device.top() instanceof NewHomeActivity);

		device.finishAll();
		device.start(LoginActivity.class, null);
		device.type("input_account", "13800000008");
		// The old password 123456 is now refused with the server's message.
		device.type("input_password", "123456");
		device.tap("btn_login");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		device.type("input_password", "654321");
		device.tap("btn_login");
		assertTrue(device.describe(), device.stack.get(0).get() instanceof NewHomeActivity);

		// my profile's account info shows the password now held
		device.start(ModifyUserInfoActivity.class, null);
		device.tap("account_info_layout");
		assertEquals("654321", ((TextView) device.find("user_password")).getText().toString());
		device.tap("btn_close");
		// Closing the account info hides the password field from the screen description.
		assertFalse(device.describe().contains("user_password"));
	}

	@Test
	public void passwordChangeIsRefusedWithoutTheRightPasswords() {
		openSettings("1000009");
		changePassword("111111", "222222");
		assertEquals("修改密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught in the app, before any modifyPassword call reaches the server.
		assertFalse(server.calls().contains("modifyPassword"));

		// changed meanwhile on another phone: the password the app holds is no longer the old one
		server.store().member("1000009").password = "999999";
		device.tap("account_manage_btn_submit");
		device.type("account_manage_confirm_password", "111111");
		// With both fields now 111111 the request reaches the server, which refuses the old
		// password the app sends because the store now holds 999999; the stored password stays,
		// and the account screen stays open.
		device.tap("account_manage_btn_submit");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("999999", server.store().member("1000009").password);
		assertEquals(AccountManageActivity.class, device.top().getClass());
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		openSettings("1000010");
		// the matchmaker and anti-harassment rows are for women
		assertFalse(device.describe().contains("help_hongniang_item"));
		assertFalse(device.describe().contains("avoid_harass_item"));
		device.tap("exit_account_item");
		// Cancelling the confirmation dialog keeps settings open, and only confirming logs out.
		device.tap("取消");
		assertEquals(SettingActivity.class, device.top().getClass());
		device.tap("exit_account_item");
		device.tap("确定");
		assertEquals(device.describe(), LoginActivity.class, device.top().getClass());
		assertEquals(1, device.stack.size());
		// Logging out empties the stored session id, and the login screen prefills the member's
		// phone account.
		assertEquals("", YYPreferences.getInstance(RuntimeEnvironment.getApplication()).getSessionId());
		assertEquals("13800000010", ((TextView) device.find("input_account")).getText().toString());
	}

	@Test
	public void womenHaveTheMatchmakerRow() {
		openSettings("1000004");
		device.tap("push_setting_item");
		// The push row only shows a toast with its own title.
		assertEquals("推送设置", ShadowToast.getTextOfLatestToast());
		device.tap("help_hongniang_item");
		assertEquals(MatchmakerInterceptActivity.class, device.top().getClass());
		// The from extra tells the matchmaker screen that it was opened from settings.
		assertEquals("from_setting", device.top().getIntent().getStringExtra("from"));
	}
}
