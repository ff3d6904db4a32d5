/*
 * Stand-in for the native signing library com.yy.jni.yyauth (a JNI .so that is not available).
 * The server's algorithm is unknown, so this returns the SHA-1 hex digest of sid + "_" + time.
 */
package com.yy.jni;

import java.security.MessageDigest;

/**
 * Signs a session id and a time stamp.
 */
public class yyauth {

	public static String get_yyauth(String sid, String time) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((sid + "_" + time).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
