package com.app.model;

/**
 * One answer of a register question (QaInfo.listAnwers). id goes back to the server with sendAnwers.
 */
public class Anwers {

	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
