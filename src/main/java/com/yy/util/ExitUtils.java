package com.yy.util;

import android.content.Context;
import android.content.Intent;

import com.yy.BaseApplication;

/**
 * Quits the app by returning to its root activity (BaseApplication.getExitRootActivityName())
 * with "exit_flag" = 1; the root activity finishes itself on that flag, and CLEAR_TOP closes the
 * activities above it.
 */
public class ExitUtils {
	private final Context mContext;

	public ExitUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * @param currentActivityName the name of the activity asking to quit (logged)
	 */
	public void exit(String currentActivityName) {
		if (LogUtils.DEBUG) {
			LogUtils.d("exit from " + currentActivityName);
		}
		Intent intent = new Intent();
		intent.setClassName(mContext, BaseApplication.getInstance().getExitRootActivityName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("exit_flag", 1);
		mContext.startActivity(intent);
	}
}
