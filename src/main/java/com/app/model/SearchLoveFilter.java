package com.app.model;

import java.io.Serializable;

/**
 * The search filter last chosen on the search page, kept in the file cache: the province id and
 * its shown name, and the age, height and income picker choices.
 */
public class SearchLoveFilter implements Serializable {

	private static final long serialVersionUID = 2323753014946005024L;

	private String areaId;
	private String area;
	private int ageId;
	private int heightId;
	private int incomeId;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	public int getHeightId() {
		return heightId;
	}

	public void setHeightId(int heightId) {
		this.heightId = heightId;
	}

	public int getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(int incomeId) {
		this.incomeId = incomeId;
	}
}
