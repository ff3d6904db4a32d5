package com.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.R;
import com.app.receiver.AlarmReceiver;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;

/**
 * 
 * Filename:    com.app.service.ScreenListenerServer.java
 */
public class ScreenListenerServer extends Service {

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

		stopNotificationAlarm();// 停止通知定时器

		AlarmReceiver.heartBeat(getApplicationContext());// 启动客户端Heart
	}
	
	/**
	 * 停止定时器
	 */
	public void stopNotificationAlarm() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, AlarmReceiver.class);
			intent.setAction(getString(R.string.action_notification_request));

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
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		stopForeground(true);
		Intent localIntent = new Intent("com.youyuan.yyhl.dfreceiver.restart");
		sendBroadcast(localIntent);
		super.onDestroy();
	}

}
