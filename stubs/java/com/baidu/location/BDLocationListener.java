/*
 * Stand-in for the Baidu location SDK's listener interface (com.baidu.location). See
 * LocationClient for what the stand-in delivers.
 */
package com.baidu.location;

/**
 * Receives the fixes of a LocationClient on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
