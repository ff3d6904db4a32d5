/*
 * Covers the app's two ways to start: with no stored account the welcome screen gives way to
 * registration after 3 s; with one, the app logs in by itself and reaches the home screen.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

import com.app.ui.NewHomeActivity;
import com.app.ui.NewRegisterActivity;
import com.app.ui.WelcomeActivity;

/** The app's start. */
public class StartTest extends AppTestBase {
	@Test
	public void firstStartOpensRegister() {
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofSeconds(3));
		assertEquals(device.describe(), NewRegisterActivity.class, device.top().getClass());
	}

	@Test
	public void storedAccountLogsInByItself() {
		signIn("1000002");
		assertEquals(device.describe(), NewHomeActivity.class, device.top().getClass());
		assertHomeShows();
		// The server must have seen these calls, in any order and among others.
		assertTrue(server.calls().containsAll(Arrays.asList("login", "getYuanfen", "checkVersion")));
	}
}
