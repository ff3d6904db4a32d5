/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location). The stand-in client
 * reads the scan span and the address flag; the other options are kept only.
 */
package com.baidu.location;

/**
 * How a LocationClient locates: mode, coordinate type, interval and whether to add an address.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan = 0;
	boolean needDeviceDirect = false;
	boolean isNeedAddress = false;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * 0 (or anything under 1000 ms) means one fix per requestLocation(); otherwise a fix every
	 * scanSpan ms while started.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
