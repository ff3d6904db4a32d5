/*
 * Drives the background poll: each test signs a member in, usually leaves the app, has the server
 * record a letter, visit, newcomer or absence, then fires the heart beat and reads what was
 * posted. Notifications are read by id, one per kind (1 letter, 2 visitor, 3 newcomer, 4 absence),
 * and each must carry a tap intent to the welcome screen whose extras say where to go on. Because
 * the poll interval is measured on the wall clock, every beat() really sleeps, so each test takes
 * some seconds.
 */
package com.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.AppTestBase;
import com.app.model.Member;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.MessageTabFragment;
import com.app.ui.NewHomeActivity;
import com.app.ui.WelcomeActivity;
import com.app.util.cache.YYPreferences;
import com.app.widget.TabFragment;
import com.yy.util.net.YouYuanHttp;

/** The heart beat polls the server while the app is in the background and posts what arrived. */
public class NotificationTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The heart beat alarm goes off once the poll interval (1 s here; the app reads the wall clock) has passed. */
	private void beat() throws InterruptedException {
		// 1100 ms clears the 1000 ms interval set in signInAndLook with 100 ms to spare; advancing
		// the scheduler alone would not move the wall clock.
		Thread.sleep(1100);
		Alarms.fire(Alarms.HEART_BEAT);
		device.settle();
		device.advance(Duration.ofMillis(500)); // the sender's picture comes after the first post
	}

	private Notification posted(int type) {
		// Returns the notification posted under that id, or null when none is, which the tests use
		// both to read one and to show it was cleared.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type);
	}

	private Intent tapIntent(Notification n) {
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Every notification is checked to start the welcome screen; only its extras differ by
		// kind.
		assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
		return tap;
	}

	private void tap(Notification n) throws Exception {
		// Sending the PendingIntent is what a tap on the notification does; settle lets the
		// started screens come up.
		n.contentIntent.send();
		device.settle();
	}

	private Object currentTab() {
		return ((TabFragment) ((NewHomeActivity) device.top()).getSupportFragmentManager()
				.findFragmentById(com.app.R.id.tab_bar_fragment)).getCurrentFragment();
	}

	/** Signs in and looks at the home screen a moment (its delayed daily-task dialog comes up). */
	private void signInAndLook(String memberId) {
		// Set before signing in, so that the interval is in place for the app from the start;
		// beat() depends on this 1000 ms.
		server.store().options.notifyIntervalTime = 1000;
		signIn(memberId);
		device.advance(Duration.ofSeconds(2));
	}

	private void signInInBackground(String memberId) {
		signInAndLook(memberId);
		// With every activity finished the app counts as in the background, where the heart beat
		// polls.
		device.finishAll();
	}

	@Test
	public void letterWhileAwayIsNotifiedAndOpensTheInbox() throws Exception {
		signInInBackground("1000002");
		server.store().deliver("1000003", "1000002", "周末有空吗");
		beat();

		// Id 1 is the letter's notification; its ticker is the sender's nickname, a full-width
		// colon and the text.
		Notification n = posted(1);
		assertEquals("晴天：周末有空吗", n.tickerText.toString());
		Intent tap = tapIntent(n);
		assertEquals("pushNewMessage", tap.getStringExtra("from"));
		assertEquals("1000003", tap.getStringExtra("memberId"));
		// The type extra matches the notification id, 1 for a letter.
		assertEquals(1, tap.getIntExtra("type", 0));
		// the beat is set again and the poll asks to be woken after the interval
		assertNotNull(Alarms.find(Alarms.HEART_BEAT));
		assertNotNull(Alarms.find(Alarms.REQUEST));

		// Tapping goes through the welcome screen to the home screen's message tab and removes the
		// letter's notification.
		tap(n);
		assertTrue(device.describe(), currentTab() instanceof MessageTabFragment);
		assertNull(posted(1));
	}

	@Test
	public void visitorNewcomersAndAbsenceEachGetTheirNotification() throws Exception {
		signInInBackground("1000009");
		server.store().visit("1000006", "1000009");
		beat();
		// Id 2 is the visitor's notification; the visiting member travels as a serialized Member
		// extra.
		Intent space = tapIntent(posted(2));
		assertEquals("pushUserSpace", space.getStringExtra("from"));
		assertEquals("1000006", ((Member) space.getSerializableExtra("member")).getId());

		String newcomer = server.store().addMember(1, "23").id;
		beat();
		// The newcomer's notification, id 3, begins with the new member's nickname as the server
		// stores it.
		assertTrue(posted(3).tickerText.toString().startsWith(server.store().member(newcomer).nickName));
		Intent page = tapIntent(posted(3));
		assertEquals("pushWapUrl", page.getStringExtra("from"));
		String session = YYPreferences.getInstance(app).getSessionId();
		// The page url puts the session id in parentheses right after the host, so it depends on
		// the current session.
		assertEquals(YouYuanHttp.URL_HOST + "(" + session + ")/recommend.do", page.getStringExtra("url"));

		// Taps the earlier visitor notification, still posted, which opens the visitor's space.
		tap(posted(2));
		assertEquals(device.describe(), MemberSpaceActivity.class, device.top().getClass());
		assertTrue(device.describe(), device.describe().contains("若兰"));

		device.finishAll();
		// Only the server's clock moves on; with the app closed again, the next beat yields the
		// absence notification, id 4.
		server.store().advanceClock(Duration.ofDays(3).toMillis());
		beat();
		Intent recall = tapIntent(posted(4));
		assertEquals("pushUserRecall", recall.getStringExtra("from"));
		assertEquals("1", recall.getStringExtra("code"));
		assertEquals(4, recall.getIntExtra("msgType", 0));
	}

	@Test
	public void noPollWhileInFrontNorWithoutNetwork() throws Exception {
		signInAndLook("1000011");
		server.store().deliver("1000014", "1000011", "在吗");
		// Calls are cleared before the beat so that only the ones it makes are checked.
		server.clearCalls();
		beat();
		assertFalse(server.calls().contains("getNotification"));

		// the first beat after leaving still counts the app as in front
		device.finishAll();
		beat();
		assertFalse(server.calls().contains("getNotification"));
		beat();
		// The second beat after leaving does poll, and the waiting letter is posted.
		assertNotNull(posted(1));

		// the network goes: polling stops until it is back, when the poll's alarm is set anew
		long lastRequest = Alarms.find(Alarms.REQUEST).triggerAtTime;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; the broadcast tells the app of the change.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		device.settle();
		server.clearCalls();
		server.store().deliver("1000014", "1000011", "睡了吗");
		beat();
		assertFalse(server.calls().contains("getNotification"));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		device.settle();
		// The alarm set on reconnecting must trigger later than the one set before the network
		// went.
		assertTrue(Alarms.find(Alarms.REQUEST).triggerAtTime > lastRequest);
		beat();
		// The letter delivered while offline arrives on the first beat after reconnecting.
		assertEquals("小鹿：睡了吗", posted(1).tickerText.toString());
	}
}
