package com.app.model;

import java.util.List;

/**
 * The member who asked a question in the Q&A chat (getMessageQA): the base profile plus marital
 * status and photos.
 */
public class QaUserInfo extends MemberBase {

	private static final long serialVersionUID = -1047410039749601369L;

	private String maritalStatus;
	private List<Image> listImage;

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public List<Image> getListImage() {
		return listImage;
	}
}
