/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location). It is a device, not a
 * network service: the fix it reports comes from system properties, read at each fix:
 *   baidu.location.lat, baidu.location.lng   (default 39.915, 116.404)
 *   baidu.location.addr, .province, .city, .cityCode, .district, .street, .streetNumber
 * (address defaults: a Beijing address; only filled when the option asks for an address).
 * Fixes are posted to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops locating and hands each fix to the registered listeners.
 */
public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (mStarted && mOption.scanSpan >= 1000) {
				deliver();
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * Posts one fix to the listeners. Returns 0 when a fix was queued, 6 when the client is not
	 * started (the SDK's codes).
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 6;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					deliver();
				}
			}
		});
		return 0;
	}

	private void deliver() {
		BDLocation location = new BDLocation(number("baidu.location.lat", 39.915), number("baidu.location.lng", 116.404),
				40f, 161, "wf");
		if (mOption.isNeedAddress) {
			location.setAddress(System.getProperty("baidu.location.addr", "北京市东城区东长安街"),
					System.getProperty("baidu.location.province", "北京市"),
					System.getProperty("baidu.location.city", "北京市"),
					System.getProperty("baidu.location.cityCode", "131"),
					System.getProperty("baidu.location.district", "东城区"),
					System.getProperty("baidu.location.street", "东长安街"),
					System.getProperty("baidu.location.streetNumber", ""));
		}
		List<BDLocationListener> listeners;
		synchronized (mListeners) {
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private static double number(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
