package com.yy.util;

import android.util.Log;

/**
 * Logging through android.util.Log, silent unless DEBUG is set.
 */
public class LogUtils {
	private static final String TAG = "YY";

	/** Debug switch; also read by BaseConfigConstants. */
	public static boolean DEBUG = false;
	/** Keeps the databases on the SD card instead of internal storage (debugging aid). */
	public static boolean IS_DB_TO_SDCARD = false;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(Throwable t) {
		if (DEBUG) {
			Log.e(TAG, String.valueOf(t), t);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, String.valueOf(msg));
		}
	}
}
