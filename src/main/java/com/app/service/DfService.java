/*
 * Keeps no binding and broadcasts the restart action both when created and when destroyed. Each
 * start is logged in debug builds and then handed to the superclass.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yy.util.LogUtils;

/**
 * 
 * Filename:    com.app.service.DfService.java
 * @Description:	 e.g. 守护服务类
 */
public class DfService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (LogUtils.DEBUG) {
			LogUtils.e("DfService onCreate");
		}

		// The same action is sent again from onDestroy, so any receiver registered for it hears
		// both the creation and the teardown of this service.
		Intent localIntent1 = new Intent("com.youyuan.yyhl.dfreceiver.restart");
		this.sendBroadcast(localIntent1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LogUtils.DEBUG) {
			LogUtils.e("DfService onStartCommand");
		}
		// passes start flag 1 to the superclass instead of the incoming flags
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void onDestroy() {
		// The service leaves the foreground and drops its notification, then broadcasts before
		// super.onDestroy runs.
		stopForeground(true);
		Intent localIntent = new Intent("com.youyuan.yyhl.dfreceiver.restart");
		sendBroadcast(localIntent);
		super.onDestroy();
	}

}
