/*
 * Response pairing one Ad, which Ad.Tool.execAd can act on, with an Intecept value; either may be
 * null.
 */
package com.app.model;

public class GetAdvertResponse{
	private Ad ad;
	private Intecept intecept;

	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public Intecept getIntecept() {
		return intecept;
	}

	public void setIntecept(Intecept intecept) {
		this.intecept = intecept;
	}
	
	
}
