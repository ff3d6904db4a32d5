package com.app.model;

import java.io.Serializable;

/**
 * One entry of a pick list from the data pool (kvs.txt): id and name are the JSON keys, index is
 * the position set by the pool, isCheck the state in multi-choice dialogs.
 */
public class IdNamePair implements Serializable {

	private static final long serialVersionUID = 7421332680349394834L;

	private String id;
	private String name;
	private int index;
	private boolean isCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
