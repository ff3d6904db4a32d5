/*
 * Builds an auth string from the device's unique id, the current time in milliseconds, the native
 * yyauth value computed from both, and a fixed version.
 */
package com.yy.util;

import com.yy.BaseApplication;
import com.yy.jni.yyauth;

public class AuthUtils {
	/**
	 * 获取Auth参数
	 *
	 * @return
	 */
	public static synchronized String getAuth() {
		String sid = BaseTools.getUniqueId(BaseApplication.getInstance());
		long time = System.currentTimeMillis();

		if(LogUtils.DEBUG) {
			LogUtils.d("AuthUtils", "sid=" + sid + ", time=" + time);
		}

		String auth = yyauth.get_yyauth(sid, String.valueOf(time));

		if(LogUtils.DEBUG) {
			LogUtils.d("AuthUtils", "auth=" + auth);
		}

		// The parts are joined with underscores, giving <sid>_<millis>_<auth>_0.1.
		return sid + "_" + time + "_" + auth + "_" + getAuthVersion();
	}

	/**
	 * 获取版本号
	 *
	 * @return
	 */
	public static String getAuthVersion() {
		return "0.1";
	}
}
