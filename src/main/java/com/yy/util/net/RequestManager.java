/*
 * Sends JSON POST requests through a single, lazily created Volley queue. post builds the URL from
 * the host, the session id in parentheses, the method name and a suffix; preHandleBody adds
 * platformInfo and URL-encodes the JSON for a StringBodyRequest, whose results go to the caller's
 * listeners.
 */
package com.yy.util.net;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.constants.BaseConfigConstants;
import com.yy.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
	private static RequestQueue mRequestQueue;

	/**
	 * Synchronized so that concurrent first calls create only one queue.
	 */
	public synchronized static void initRequestQueue() {
		if (null == mRequestQueue) {
			mRequestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
		}
	}

	public static void post(String methodAPI, JSONObject body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		initRequestQueue();
		final BasePreferences preferences = BasePreferences.getInstance();
		// For example, session "abc" and method "login" give INTERFACE_URL_HOST + "(abc)/login" +
		// INTERFACE_URL_SUFFIX.
		String url = BaseConfigConstants.INTERFACE_URL_HOST + "(" + preferences.getSessionId() + ")/" + methodAPI + BaseConfigConstants.INTERFACE_URL_SUFFIX;
		if (LogUtils.DEBUG) {
			LogUtils.v("request=======================>");
			LogUtils.v(url);
		}
		StringRequest stringRequest = new StringBodyRequest(url, preHandleBody(body), listener, errorListener);
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Changes the caller's JSONObject in place; if encoding fails, the body sent is an empty
	 * string.
	 */
	private static String preHandleBody(JSONObject body) {
		try {
			body.put("platformInfo", BaseApplication.getInstance().getPlatformInfoRequest());
		} catch (JSONException e) {
			LogUtils.e(e);
		}
		if (LogUtils.DEBUG) {
			LogUtils.v(body.toString());
		}
		String requestBody = "";
		try {
			requestBody = URLEncoder.encode(body.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e);
		}
		return requestBody;
	}
}
