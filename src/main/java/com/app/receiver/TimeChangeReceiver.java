/*
 * Wraps a receiver for system time-change broadcasts that is registered at runtime.
 * requestTimeChangeUpdate stores a listener and registers the inner receiver on the given context.
 * Each time change then calls the listener's onRestart, and stopTimeChangeUpdate unregisters the
 * receiver. Stop must follow a request, because Android throws IllegalArgumentException when
 * unregistering a receiver that is not registered.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.util.LogUtils;

/**
 * @description: 监听系统时间改变广播
 */
public class TimeChangeReceiver {

    private Context mContext;

    private TimeChangeBroadcastReceiver mReceiver;

    private RestartAlarmReceiverListener mAlarmReceiverListener;

    public interface RestartAlarmReceiverListener {
        public void onRestart();
    }

    public TimeChangeReceiver(Context context) {
        this.mContext = context;
        mReceiver = new TimeChangeBroadcastReceiver();
    }

    /**
     * 监听时间改变，并更新
     */
    public void requestTimeChangeUpdate(
            RestartAlarmReceiverListener alarmReceiverListener) {
        // Replaces any earlier listener; only the latest one is called.
        this.mAlarmReceiverListener = alarmReceiverListener;
        startTimeChangeBroadcastReceiver();
    }

    /**
     * 停止时间改变检测
     */
    public void stopTimeChangeUpdate() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * 监听时间改变Receiver
     */
    private void startTimeChangeBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();

        // Only clock-set changes are caught; time zone changes are a separate action that this
        // filter does not include.
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        mContext.registerReceiver(mReceiver, filter);
    }

    private class TimeChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("AlarmReceiver TimeChangeBroadcastReceiver时间改变了");
                }
                // A null listener is allowed; time changes are then only logged.
                if (mAlarmReceiverListener != null) {
                    mAlarmReceiverListener.onRestart();
                }
            }

        }

    }
}
