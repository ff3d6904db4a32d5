package com.app.background;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

/** The phone's alarm clock, as the background tests set and fire it. */
final class Alarms {
	static final String HEART_BEAT = "com.free.yjm.action.HEART_BEAT";
	static final String REQUEST = "com.free.yjm.action.NOTIFICATION_REQUEST";

	private Alarms() {
	}

	static ShadowAlarmManager manager() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static Intent intent(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** The alarm set for the action, or null. */
	static ScheduledAlarm find(String action) {
		for (ScheduledAlarm a : manager().getScheduledAlarms()) {
			if (action.equals(intent(a).getAction())) {
				return a;
			}
		}
		return null;
	}

	/** The alarms set to start the service, by its class. */
	static List<ScheduledAlarm> starting(Class<?> service) {
		List<ScheduledAlarm> list = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm a : manager().getScheduledAlarms()) {
			if (shadowOf(a.operation).isService() && service.getName().equals(intent(a).getComponent().getClassName())) {
				list.add(a);
			}
		}
		return list;
	}

	/** Makes the alarm set for the action go off. */
	static void fire(String action) {
		manager().fireAlarm(find(action));
	}
}
