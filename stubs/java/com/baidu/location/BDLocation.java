/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not available as a plain
 * jar. It is a device: LocationClient hands out one of these, filled from system properties
 * (see LocationClient). Only the members the app calls are here.
 */
package com.baidu.location;

/**
 * One location fix, as the Baidu SDK reports it.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private int locType;
	private int operators;
	private String networkLocationType;
	private String addrStr;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String streetNumber;

	BDLocation(double latitude, double longitude, float radius, int locType, String networkLocationType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.networkLocationType = networkLocationType;
	}

	void setAddress(String addrStr, String province, String city, String cityCode, String district, String street,
			String streetNumber) {
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** 161 = network fix, as in the SDK. */
	public int getLocType() {
		return locType;
	}

	/** 0 = unknown operator. */
	public int getOperators() {
		return operators;
	}

	public String getNetworkLocationType() {
		return networkLocationType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
