/*
 * A serializable bean of partner criteria. Each field is set and read on its own through a setter
 * and getter with no checks, and stays null until it is set.
 */
package com.app.model;

import java.io.Serializable;

/**
 * The partner a member looks for: area and the ids of age, height, minimum diploma and income.
 */
public class MatcherInfo implements Serializable {

	/**
	 * A fixed value: changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3392940999592203097L;

	private Area area;
	private String age;
	private String height;
	private String minimumDiploma;
	private String income;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMinimumDiploma() {
		return minimumDiploma;
	}

	public void setMinimumDiploma(String minimumDiploma) {
		this.minimumDiploma = minimumDiploma;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}
}
