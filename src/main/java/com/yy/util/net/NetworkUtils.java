/*
 * Answers questions about the device's connectivity from the active NetworkInfo of
 * ConnectivityManager, and separately walks the network interfaces for a local IPv4 address. The
 * static checks take a Context on each call, while isWifiConnected uses the Context given to the
 * constructor. The connectivity checks all go through getActiveNetworkInfo, which turns a null
 * Context or a missing service into a null info, and a null info is read as no network.
 */
package com.yy.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network state of the device.
 */
public class NetworkUtils {
	/** Network type ids sent in the platform info. */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_WIFI = 1;
	private static final int TYPE_MOBILE = 2;

	private final Context mContext;

	public NetworkUtils(Context context) {
		this.mContext = context;
	}

	public boolean isWifiConnected() {
		NetworkInfo info = getActiveNetworkInfo(mContext);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * isAvailable only asks whether the network could be used, while isNetworkAvailable below also
	 * requires an established connection.
	 */
	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * TYPE_WIFI, TYPE_MOBILE or TYPE_NONE (no connection or another kind).
	 */
	public static int getNetworkTypeId(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return TYPE_MOBILE;
		}
		// Connected networks of other types, such as Ethernet or Bluetooth, fall through to here
		// and count as none.
		return TYPE_NONE;
	}

	/**
	 * The first IPv4 address that is not a loopback address, or "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Interfaces and addresses are taken in the order the system lists them, so
					// when there are several IPv4 addresses the first one found wins; IPv6
					// addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
