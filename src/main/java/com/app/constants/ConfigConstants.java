/*
 * Picks the server base URL once, at class load, from an app metadata entry, then builds the
 * statistics and uninstall URLs from it. Static initializers run top to bottom, so URL_HOST must
 * stay above every field that reads it.
 */
package com.app.constants;

import android.text.TextUtils;

import com.app.util.Tools;
import com.yy.util.string.StringUtils;

public class ConfigConstants {

	public static final String URL_OFFICAL = "http://ad.app.example/";
	public static final String URL_PREP = "http://ad.prep.app.example/";
	public static final String URL_TEST = "http://ad.test.app.example/";
	public static final String URL_JONNY = "http://192.168.2.126:8080/free/";
	public static final String URL_BOMB = "http://192.168.2.125:8080/";
	public static final String URL_ANDY = "http://192.168.2.104:8080/";

	
	public static final boolean isLogDebug = false;
	
	public static String rootActivityName = "com.app.ui.NewHomeActivity";
	public static String umsAppName = "freeapp";
	/**
	 * Computed once; assigning URL_HOST later does not update umsUploadUrl,
	 * UNINSTALL_DEST_REQ_HOST or UNINSTALL_BROWSER_URL.
	 */
	public static String URL_HOST = getHost();
	public static String umsUploadUrl = URL_HOST + "userStatistics.do?app="+umsAppName;

	public static String UNINSTALL_DEST_REQ_HOST = StringUtils
			.getHost(URL_HOST);
	public static String UNINSTALL_DEST_REQ_URL = "uninstallStat.do";
	public static boolean UNINSTALL_SHOW_BROWSER = false;
	public static String UNINSTALL_BROWSER_URL = URL_HOST
			+ UNINSTALL_DEST_REQ_URL;
	public static String UNINSTALL_DEST_IP = "203.0.113.143";
	
	public static String URL_CLIENT_ACTIVATION = "clientActivation";

	private static String getHost() {
		String domainName = Tools.getMeta(Constants.META_API_HOST);

		String value;

		if (!TextUtils.isEmpty(domainName)) {
			if (domainName.equals("prep")) {
				value = URL_PREP;

			} else if (domainName.equals("test")) {
				value = URL_TEST;

			} else if (domainName.equals("dev1")) {
				value = URL_JONNY;

			} else if (domainName.equals("dev2")) {
				value = URL_BOMB;

			} else if (domainName.equals("dev3")) {
				value = URL_ANDY;

			} else {
				value = URL_OFFICAL;
			}
		} else {
			value = URL_OFFICAL;
		}

		return value;
	}
	
	private static boolean isOpenLog() {
		return Tools.getMetaBoolean(Constants.META_LOG_FLAG);
	}

}
