/*
 * Stand-in for the UMS analytics agent (com.wbtech.ums.UmsAgent), whose library is not available.
 * It sends nothing anywhere: each call only writes a debug line to the Android log.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * Client statistics: page enter/leave, button events, user binding and activation.
 */
public class UmsAgent {
	private static final String TAG = "UmsAgent";

	public static void onCome(Context context, String activityName) {
		Log.d(TAG, "onCome " + activityName);
	}

	public static void onLeave(Context context) {
		Log.d(TAG, "onLeave");
	}

	public static void onCBtn(Context context, String event) {
		Log.d(TAG, "onCBtn " + event);
	}

	public static void onExit(Context context) {
		Log.d(TAG, "onExit");
	}

	public static void bindIsRegist(Context context, String isRegist) {
		Log.d(TAG, "bindIsRegist " + isRegist);
	}

	public static void bindSex(Context context, String sex) {
		Log.d(TAG, "bindSex " + sex);
	}

	public static void bindUserIdentifier(Context context, String userId) {
		Log.d(TAG, "bindUserIdentifier " + userId);
	}

	public static void postActivation(Context context, String activationName) {
		Log.d(TAG, "postActivation " + activationName);
	}
}
