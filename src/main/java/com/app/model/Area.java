package com.app.model;

import java.io.Serializable;

/**
 * A place as province, city and district, each an id and a name. Ids given to the three-id
 * constructor leave the names null; "0" stands for "any".
 */
public class Area implements Serializable {

	private static final long serialVersionUID = -7567306829106369078L;

	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;

	public Area() {
	}

	public Area(String provinceId, String cityId, String areaId) {
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/** The three ids, so that two areas naming the same place read alike (ModifyInfo compares texts). */
	@Override
	public String toString() {
		return "Area [provinceId=" + provinceId + ", cityId=" + cityId + ", areaId=" + areaId + "]";
	}
}
