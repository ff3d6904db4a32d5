/*
 * Places the phone through the baidu.location system properties, signs a member in, and checks
 * that the server stored that latitude, longitude and city for the member after exactly one
 * uploadLocation call.
 */
package com.app.background;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import com.app.AppTestBase;
import com.google.gson.JsonObject;

/** The home screen locates the phone once and reports where it is. */
public class LocationTest extends AppTestBase {
	/**
	 * System properties belong to the whole JVM, so they are cleared after each test and do not
	 * leak into later test classes.
	 */
	@After
	public void forgetPlace() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void homeUploadsThePhonesFirstFixOnce() {
		// the phone stands in Shanghai
		System.setProperty("baidu.location.lat", "31.2304");
		System.setProperty("baidu.location.lng", "121.4737");
		System.setProperty("baidu.location.city", "上海市");
		signIn("1000003");

		JsonObject stored = server.store().location("1000003");
		assertEquals(31.2304, stored.get("latitude").getAsDouble(), 1e-6);
		assertEquals(121.4737, stored.get("longitude").getAsDouble(), 1e-6);
		assertEquals("上海市", stored.get("city").getAsString());
		// Counts the calls by name, so a second upload of the same fix would fail the test.
		assertEquals(1, Collections.frequency(server.calls(), "uploadLocation"));
	}
}
