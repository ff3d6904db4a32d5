/*
 * Runs the app's background heart beat. On creation it cancels the pending notification-request
 * alarm and starts AlarmReceiver's heart beat. It also registers a TimeChangeReceiver whose
 * callback starts the heart beat again. onDestroy releases that receiver, leaves the foreground
 * and broadcasts the restart action.
 */
package com.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.R;
import com.app.receiver.AlarmReceiver;
import com.app.receiver.TimeChangeReceiver;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;

/**
 * 
 * Filename:    com.app.service.ScreenListenerServer.java
 */
public class ScreenListenerServer extends Service {

	private TimeChangeReceiver timeChangeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (LogUtils.DEBUG) {
			LogUtils.e("ScreenListenerServer Service OnCreate");
			FileUtils.writeFileSdcard("ScreenListenerServer Service OnCreate");
		}

		// The notification alarm is cancelled before the heart beat is scheduled.
		stopNotificationAlarm();// 停止通知定时器

		AlarmReceiver.heartBeat(getApplicationContext());// 启动客户端Heart

		// the heart beat is set by the wall clock: set it again when the clock is changed
		timeChangeReceiver = new TimeChangeReceiver(this);
		timeChangeReceiver.requestTimeChangeUpdate(new TimeChangeReceiver.RestartAlarmReceiverListener() {
			@Override
			public void onRestart() {
				AlarmReceiver.heartBeat(getApplicationContext());
			}
		});
	}
	
	/**
	 * 停止定时器
	 */
	public void stopNotificationAlarm() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, AlarmReceiver.class);
			intent.setAction(getString(R.string.action_notification_request));

			// AlarmManager.cancel only matches a PendingIntent with the same request code 20,
			// target class and action, so these must equal the ones used when the alarm was set.
			PendingIntent pendingIntent_notification_request = PendingIntent
					.getBroadcast(this, 20, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(pendingIntent_notification_request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LogUtils.DEBUG) {
			LogUtils.e("AlarmReceiver Service onStartCommand " + startId);
		}
		// Nothing is done per start; START_STICKY keeps the service recreated after it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is released before the restart broadcast, so its
		// callback can no longer fire.
		timeChangeReceiver.stopTimeChangeUpdate();
		stopForeground(true);
		Intent localIntent = new Intent("com.youyuan.yyhl.dfreceiver.restart");
		sendBroadcast(localIntent);
		super.onDestroy();
	}

}
