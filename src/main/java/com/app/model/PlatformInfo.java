/*
 * A bundle of device and build values that the thirteen-argument constructor sets in one call. The
 * class exposes only getters, so a changed value means building a new instance.
 */
package com.app.model;

import java.io.Serializable;

/**
 * The device and build facts sent as platformInfo with every request and appended to web page
 * URLs. Set once at start by YYApplication; netType is the id NetworkUtils gives the connection.
 */
public class PlatformInfo implements Serializable {

	private static final long serialVersionUID = 6018760512091187847L;

	private String version;
	private String fid; // 渠道号
	private String platform;
	private String product;
	private String phonetype; // 机型
	private String pid; // 设备号
	private int w;
	private int h;
	private String systemVersion;
	/**
	 * An int code rather than a name. A no-argument instance leaves it at 0.
	 */
	private int netType;
	private String imsi;
	private String mobileIP;
	private String buildVersion;

	/**
	 * Leaves all strings null and all numbers 0, and no setter exists to change them afterwards.
	 */
	public PlatformInfo() {
	}

	/**
	 * Thirteen positional arguments contain runs of the same type: several Strings, then two ints.
	 * A swapped pair at a call site compiles silently, so match the parameter order exactly.
	 */
	public PlatformInfo(String version, String fid, String platform, String product,
			String phonetype, String pid, int w, int h, String systemVersion, int netType,
			String imsi, String mobileIP, String buildVersion) {
		this.version = version;
		this.fid = fid;
		this.platform = platform;
		this.product = product;
		this.phonetype = phonetype;
		this.pid = pid;
		this.w = w;
		this.h = h;
		this.systemVersion = systemVersion;
		this.netType = netType;
		this.imsi = imsi;
		this.mobileIP = mobileIP;
		this.buildVersion = buildVersion;
	}

	public String getVersion() {
		return version;
	}

	public String getFid() {
		return fid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProduct() {
		return product;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public String getPid() {
		return pid;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public int getNetType() {
		return netType;
	}

	public String getImsi() {
		return imsi;
	}

	public String getMobileIP() {
		return mobileIP;
	}

	public String getBuildVersion() {
		return buildVersion;
	}
}
