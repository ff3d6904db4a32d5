/*
 * Top level of the tree: an IdNamePair whose citys list holds its DiquCity entries, each with its
 * own areas.
 */
package com.app.model;

import java.util.List;

public class DiquProvince extends IdNamePair {

	private static final long serialVersionUID = 7369882355815260565L;
	
	private List<DiquCity> citys;

	public List<DiquCity> getCitys() {
		return citys;
	}

	public void setCitys(List<DiquCity> citys) {
		this.citys = citys;
	}
}
