package com.app;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;

import com.app.ui.NewRegisterActivity;
import com.app.ui.WelcomeActivity;

/** J1: the app's start. */
public class StartTest extends AppTestBase {
	@Test
	public void firstStartOpensRegister() {
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofSeconds(3));
		assertEquals(device.describe(), NewRegisterActivity.class, device.top().getClass());
	}
}
