/*
 * Drives the daily tasks screen through the simulated Device against the server Store, checking
 * both the button labels and what the Store recorded. Each test takes a seeded member and shapes
 * its Store state: task days, the helper-offer day and earlier greetings. It moves the clock back
 * a day for that setup and forward again, so the greetings count as yesterday's, then opens the
 * tasks with openTasks and taps. Bean, photo and greeting counts are compared with values captured
 * before the taps.
 */
package com.app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.app.AppTestBase;

import stub.server.Store;

/** The daily tasks (check in, greet ten members, upload a photo) and their bean rewards. */
public class DailyTasksTest extends AppTestBase {
	/**
	 * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), the step given to advanceClock.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void checkInGreetAndUploadEarnTheirRewards() throws Exception {
		Store.Member me = server.store().member("1000011");
		// Captured before any tap, so the final checks measure the change (+1 photo, +15 beans)
		// rather than seeded totals.
		int beans = me.beanCurrencyCount, photos = server.store().photosOf(me.id).size();
		openTasks(me.id);

		device.tap("btn_check_in_task");
		assertEquals("已签到", text("btn_check_in_text"));
		device.tap("btn_sayhello_task");
		assertEquals("已完成", text("btn_sayhello_text"));
		// The greet task sends exactly ten greetings, and the loop below requires each
		// conversation's last message to be of kind greeting.
		assertEquals(10, server.store().greetingsFrom(me.id).size());
		for (Store.Greeting greeting : server.store().greetingsFrom(me.id)) {
			List<Store.Msg> letters = server.store().conversation(me.id, greeting.to);
			assertEquals("greeting", letters.get(letters.size() - 1).kind);
		}
		device.tap("btn_upload_img_task");
		device.tap("local_picture");
		device.picture(picture());

		assertTrue(device.describe().contains("今天的任务已全部完成"));
		assertEquals(photos + 1, server.store().photosOf(me.id).size());
		assertEquals(beans + 15, me.beanCurrencyCount);
	}

	@Test
	public void aSecondCheckInAndAnUnearnedRewardAreRefused() {
		Store.Member me = server.store().member("1000012");
		int beans = me.beanCurrencyCount;
		server.store().tasks(me.id).checkInDay = server.store().day(server.store().now()); // on another phone
		server.store().settings(me.id).msgHelperAdDay = server.store().tasks(me.id).checkInDay; // as was the helper's offer
		// Both day fields hold day(now) from before this step, so after advanceClock(DAY) they
		// again name today.
		server.store().advanceClock(-DAY);
		// Greeting all women but six yesterday leaves six for today; with 20 women that is 14
		// yesterday and 6 today, 10 − 6 = 4 short, as the toast says.
		int women = (int) server.store().members().stream().filter(m -> m.gender == 1).count(), greetedYesterday = 0;
		for (Store.Member woman : server.store().members()) {
			if (woman.gender == 1 && greetedYesterday < women - 6) {
				server.store().greet(me.id, woman.id);
				greetedYesterday++;
			}
		}
		server.store().advanceClock(DAY);
		openTasks(me.id);

		device.tap("btn_check_in_task");
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals("签到", text("btn_check_in_text"));

		device.tap("btn_sayhello_task"); // only six women are left to greet
		assertEquals("今天还需再打4个招呼才能领取", ShadowToast.getTextOfLatestToast());
		assertFalse("已完成".equals(text("btn_sayhello_text")));
		// Yesterday's women − 6 plus today's 6 gives a total equal to the number of women.
		assertEquals(women, server.store().greetingsFrom(me.id).size());
		// Neither refused task pays, so the balance is unchanged.
		assertEquals(beans, me.beanCurrencyCount);
	}

	@Test
	public void greetingWithNobodyLeftToGreetEndsItsLoading() {
		Store.Member me = server.store().member("1000013");
		server.store().settings(me.id).msgHelperAdDay = server.store().day(server.store().now()); // offer seen today
		server.store().advanceClock(-DAY);
		// Every woman is greeted yesterday, so today's greet task finds nobody.
		for (Store.Member woman : server.store().members()) {
			if (woman.gender == 1) {
				server.store().greet(me.id, woman.id);
			}
		}
		server.store().advanceClock(DAY);
		openTasks(me.id);

		device.tap("btn_sayhello_task"); // everybody was greeted yesterday
		assertEquals("没有可以打招呼的对象了", ShadowToast.getTextOfLatestToast());
		// The loading text must be gone after the empty result.
		assertFalse(device.describe().contains("正在打招呼..."));
	}

	/** Signs in and opens the daily tasks from the inbox's task row. */
	private void openTasks(String memberId) {
		signIn(memberId);
		// A sign-in can leave the PK pairs or dialogs on top; without backing out, the tap below
		// would fail because its view is under a dialog.
		Steps.home(device);
		device.tap("消息");
		device.tap("每日任务");
	}

	/**
	 * find matches the id name on the top window only and throws AssertionError when no view
	 * matches.
	 */
	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
