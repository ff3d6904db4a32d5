package com.yy.listener;

import com.baidu.location.BDLocation;

/**
 * Receives the location fixes BaseApplication's LocationClient reports, while attached through
 * BaseApplication.attachLocationUpdate.
 */
public interface LocationUpdate {
	void update(BDLocation location);
}
