/*
 * Handles broadcasts by their action. A restart action sets two wake-up alarms that start
 * ScreenListenerServer and DfService about 50 seconds later. A fork action broadcasts the restart
 * action again. Boot-completed and package-removed actions are only logged, and only in debug
 * builds. The alarm manager is fetched again on each restart broadcast and kept in a field.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.service.DfService;
import com.app.service.ScreenListenerServer;
import com.yy.util.LogUtils;

public class DfReceiver extends BroadcastReceiver {
	/** 广播接收 : 重启service广播 **/
	public static final String ACTION_RESTART_SERVICE = "com.youyuan.yyhl.dfreceiver.restart";
	/** 广播接收 : fork进程 **/
	public static final String ACTION_RESTART_SERVICE_START_FORK = "com.youyuan.yyhl.start.fork";
	/** 定时广播间隔时间 **/
	private static final int FORK_LOOP_INTERVAL_TIME = 60;
	/**
	 * Delay in milliseconds before both restart alarms fire: 50 * 1000 = 50000 ms, so 50 seconds
	 * after the broadcast arrives.
	 */
	private static final int RESTART_SERVICE_TIME = 50 * 1000;
	private AlarmManager alarmManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.getAction().equals(ACTION_RESTART_SERVICE)) {// 重启服务广播
			alarmManager = (AlarmManager) context
			.getSystemService(Context.ALARM_SERVICE);
			intent.setClass(context, ScreenListenerServer.class);
			// The received intent is reused and keeps its restart action. Setting a different
			// class before each getService call gives the two PendingIntents different components.
			// So the second alarm does not replace the first, even though both use request code 0.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ RESTART_SERVICE_TIME, pendingIntent);
			
			intent.setClass(context, DfService.class);
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ RESTART_SERVICE_TIME, pendingIntent);
			

		} else if (intent.getAction().equals(ACTION_RESTART_SERVICE_START_FORK)) {// 启动fork广播

			if (LogUtils.DEBUG)
				LogUtils.e("启动fork进程");
			// Sends the restart action as a plain broadcast instead of setting alarms itself, so
			// whichever receiver is registered for that action carries out the restart.
			Intent broadCastIntent = new Intent(ACTION_RESTART_SERVICE);
			context.sendBroadcast(broadCastIntent);

		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {// 机器重启
			if (LogUtils.DEBUG)
				LogUtils.e("机器重启");
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {// 应用卸载
			if (LogUtils.DEBUG)
				LogUtils.e("应用卸载");
		}
		
	}

}
