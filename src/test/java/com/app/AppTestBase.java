package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.ui.NewHomeActivity;
import com.app.ui.WelcomeActivity;
import com.app.ui.YuanFenActivity;
import com.app.widget.TabFragment;

import stub.phone.Device;
import stub.server.BackendServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once per test class on port 80. Robolectric
 * keeps the app's classes, and so their singletons, from one test to the next: each test ends them, so that the
 * next one starts afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final String[] SINGLETONS = { "com.yy.util.net.YouYuanHttp", "com.yy.util.net.RequestManager",
			"com.yy.BasePreferences", "com.yy.BaseApplication", "com.app.util.cache.YYPreferences",
			"com.app.util.cache.YYPreferencesNearby", "com.app.util.voice.RecordOperator",
			"com.app.util.voice.RecordFileOperator", "com.app.business.YYDataPool", "com.app.api.APIDataMode",
			"com.app.api.nearby.APIDataModeNearby", "com.app.api.nearby.NearbyJsonAnalysis", "com.app.db.YYAccountDb",
			"com.app.db.YouYuanDb", "com.yy.util.db.FinalDb", "com.app.ui.YYBaseActivity", "com.app.widget.SmileyParser",
			"com.app.model.UserInfoQuestions" };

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

	@After
	public void endProcess() throws Exception {
		device.finishAll();
		Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		for (String name : SINGLETONS) {
			Class<?> cls = Class.forName(name, false, getClass().getClassLoader());
			if (unsafe.shouldBeInitialized(cls)) {
				continue; // not used yet in this sandbox
			}
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive() || field.getType() == String.class) {
					continue;
				}
				field.setAccessible(true);
				if (!Modifier.isFinal(modifiers)) {
					field.set(null, null);
				} else if (field.get(null) instanceof Map) {
					((Map<?, ?>) field.get(null)).clear();
				}
			}
		}
	}

	/**
	 * Stores the member's account as a log-in does and starts the app, which logs in by itself; returns when the
	 * home screen has been up 1.5 s and so shows the day's task prompt (btn_close closes it), as a person finds it.
	 */
	protected void signIn(String memberId) {
		stub.server.Store.Member member = server.store().member(memberId);
		AccountInfo info = new AccountInfo();
		info.setMemberId(memberId);
		info.setAccount(member.account);
		info.setPassword(member.password);
		info.setTime("2026-01-01 00:00:00");
		YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).saveAccountInfo(info);
		device.settle();
		device.start(WelcomeActivity.class, null);
		device.advance(Duration.ofMillis(1500));
	}

	/**
	 * Signs in and gets to the home screen as a person does: backs out of the PK and matchmaker screens some log-ins
	 * open and closes the day's task prompt.
	 */
	protected void openHome(String memberId) {
		signIn(memberId);
		toHome();
	}

	/** Backs out of the PK and matchmaker screens a log-in may open and closes the day's task prompt. */
	protected void toHome() {
		for (int i = 0; i < 3 && !(device.top() instanceof NewHomeActivity); i++) {
			device.back();
		}
		device.tap("btn_close");
	}

	/** A picture on the phone, as its camera takes it and its gallery holds it. */
	protected static File picture() throws IOException {
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(90, 110, BufferedImage.TYPE_INT_RGB), "png", photo);
		return photo;
	}

	/** The accounts the app keeps, newest first, as the log-in screen lists them. */
	protected List<AccountInfo> storedAccounts() {
		final Object[] result = new Object[1];
		YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).getAccountList(list -> result[0] = list);
		device.settle();
		@SuppressWarnings("unchecked")
		List<AccountInfo> list = (List<AccountInfo>) result[0];
		return list;
	}

	/**
	 * Checks that the home screen is on top with its action bar and tab bar, its first tab (缘分) showing, once the day's
	 * task prompt it shows 1.5 s after it opens is closed.
	 */
	protected void assertHomeShows() {
		device.advance(Duration.ofMillis(1500));
		assertEquals(device.describe(), NewHomeActivity.class, device.top().getClass());
		device.tap("btn_close");
		TabFragment tabs = (TabFragment) ((FragmentActivity) device.top()).getSupportFragmentManager()
				.findFragmentById(R.id.tab_bar_fragment);
		assertTrue(tabs.getCurrentFragment() instanceof YuanFenActivity && tabs.getCurrentFragment().isVisible());
		assertEquals(5, ((ViewGroup) device.find("tabs_rg")).getChildCount());
		assertEquals("缘分", ((android.widget.TextView) device.find("title_name")).getText().toString());
	}
}
