/*
 * Types a wrong password on the log-in screen and checks that the server stored one error report
 * naming the login call, holding the typed account in its request text and the server's message as
 * the exception, with an empty member id since no one is logged in.
 */
package com.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.app.AppTestBase;
import com.app.ui.LoginActivity;
import com.google.gson.JsonObject;

/** A call the server refuses is reported to it with the request and the error. */
public class ErrorReportTest extends AppTestBase {
	@Test
	public void refusedLoginIsReported() {
		device.start(LoginActivity.class, null);
		device.type("input_account", "13800000004");
		device.type("input_password", "000000");
		device.tap("btn_login");

		List<JsonObject> reports = server.store().reports();
		assertEquals(1, reports.size());
		JsonObject report = reports.get(0);
		assertEquals("login", report.get("name").getAsString());
		assertTrue(report.get("requestInfo").getAsString().contains("13800000004"));
		assertEquals("密码错误，请重新输入", report.get("exception").getAsString());
		assertEquals("", report.get("memberId").getAsString());
	}
}
