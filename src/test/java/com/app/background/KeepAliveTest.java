package com.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.app.AppTestBase;
import com.app.service.DfService;
import com.app.service.ScreenListenerServer;

/** The keep-alive parts: from the phone's start, the heart beat and the two services keep setting each other. */
@Config(shadows = CopyingPendingIntent.class)
public class KeepAliveTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The one alarm set to start the service, due in 50 s. */
	private ScheduledAlarm restart(Class<?> service) {
		List<ScheduledAlarm> set = Alarms.starting(service);
		assertEquals(1, set.size());
		ScheduledAlarm alarm = set.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(System.currentTimeMillis() + 50000, alarm.triggerAtTime, 2000);
		return alarm;
	}

	/** The alarm goes off and the phone starts the service it names. */
	private <T extends Service> ServiceController<T> start(Class<T> cls, ScheduledAlarm alarm) {
		Alarms.manager().fireAlarm(alarm);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		ServiceController<T> service = Robolectric.buildService(cls, started).create().startCommand(0, 1);
		device.settle();
		return service;
	}

	/** Takes the heart beat off the alarm clock, so that what sets it again shows. */
	private void dropHeartBeat() {
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(Alarms.find(Alarms.HEART_BEAT).operation);
	}

	private void changeClock() {
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		device.settle();
	}

	@Test
	public void bootSetsTheHeartBeatAndTheServicesRestartEachOther() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		device.settle();
		ScheduledAlarm beat = Alarms.find(Alarms.HEART_BEAT);
		assertEquals(AlarmManager.RTC, beat.type);
		assertEquals(System.currentTimeMillis() + 60000, beat.triggerAtTime, 2000);
		// the boot's fork broadcast has DfReceiver set both services to start in 50 s
		restart(DfService.class);

		dropHeartBeat();
		ServiceController<ScreenListenerServer> screen = start(ScreenListenerServer.class, restart(ScreenListenerServer.class));
		assertNotNull(Alarms.find(Alarms.HEART_BEAT));
		assertTrue(Alarms.starting(ScreenListenerServer.class).isEmpty());
		// while it runs, a change of the clock sets the heart beat again
		dropHeartBeat();
		changeClock();
		assertNotNull(Alarms.find(Alarms.HEART_BEAT));

		// stopped, it has itself started again; the clock no longer concerns it
		screen.destroy();
		device.settle();
		restart(ScreenListenerServer.class);
		dropHeartBeat();
		changeClock();
		assertNull(Alarms.find(Alarms.HEART_BEAT));

		// DfService, started, sets the next start of both at once
		start(DfService.class, restart(DfService.class));
		restart(DfService.class);
		restart(ScreenListenerServer.class);
	}
}
