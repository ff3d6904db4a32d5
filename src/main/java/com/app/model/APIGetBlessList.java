/*
 * Serializable holder for a bless list response: two long totals, loveValue and blessValue, plus
 * the list of Bless entries. Fields are only stored and returned, so a list that was never set
 * stays null.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class APIGetBlessList implements Serializable{
	
	private static final long serialVersionUID = -2307655871445438643L;
	private long loveValue;
	private long blessValue;
	private ArrayList<Bless> listBless;
	
	public long getLoveValue() {
		return loveValue;
	}
	public void setLoveValue(long loveValue) {
		this.loveValue = loveValue;
	}
	public long getBlessValue() {
		return blessValue;
	}
	public void setBlessValue(long blessValue) {
		this.blessValue = blessValue;
	}
	public ArrayList<Bless> getListBless() {
		return listBless;
	}
	public void setListBless(ArrayList<Bless> listBless) {
		this.listBless = listBless;
	}
	
}
