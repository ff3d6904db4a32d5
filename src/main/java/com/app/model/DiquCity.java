/*
 * Middle level of the tree: an IdNamePair whose areas list holds its DiquArea entries and is null
 * until set.
 */
package com.app.model;

import java.util.List;

public class DiquCity extends IdNamePair {

	private static final long serialVersionUID = 1710766247526769654L;
	private List<DiquArea> areas;

	public List<DiquArea> getAreas() {
		return areas;
	}

	public void setAreas(List<DiquArea> areas) {
		this.areas = areas;
	}
	
}
