/*
 * Search filter held as plain getters and setters: an Area, lower and upper bounds for age and
 * height, and one income id, all stored as given.
 */
package com.app.model;

/**
 * Search filter for getRecommend. The ages and heights are ids from the data pool; incomeId
 * 0 means any income.
 */
public class Condition {

	private Area area;
	/**
	 * The bounds stay null until set, and nothing here checks that a minimum lies below its
	 * maximum.
	 */
	private String minAge;
	private String maxAge;
	private String minHeight;
	private String maxHeight;
	/**
	 * Being an int, it starts at 0, so a new Condition filters on no income.
	 */
	private int incomeId;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public String getMinAge() {
		return minAge;
	}

	public void setMinAge(String minAge) {
		this.minAge = minAge;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public String getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(String minHeight) {
		this.minHeight = minHeight;
	}

	public String getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(String maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(int incomeId) {
		this.incomeId = incomeId;
	}
}
