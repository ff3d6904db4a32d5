package com.app.model;

import java.io.Serializable;

/**
 * One item of the head menu banner. type 1 new message (text is a %d format), 2 who saw me,
 * 3 pay (url, or the member's chat when url is empty), 4 recommend page.
 */
public class HeadMenu implements Serializable {

	private static final long serialVersionUID = -233761139161549120L;

	private int type;
	private String url;
	private String text;
	private Member member;

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}

	public Member getMember() {
		return member;
	}
}
