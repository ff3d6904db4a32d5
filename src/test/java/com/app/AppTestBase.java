package com.app;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.phone.Device;
import stub.server.BackendServer;

/** Runs the app under Robolectric against the server stand-in, started once per test class on port 80. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;
	protected final Device device = new Device();

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(80);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
