package com.app.model;

import java.util.ArrayList;

/**
 * One page of message boxes (data of getMessageBoxList). time and messageBoxId mark the newest
 * box the server sent; listMessageBox is null when the page is empty.
 */
public class APIGetMessageBoxList {

	private String time;
	private String messageBoxId;
	private ArrayList<MessageBox> listMessageBox;

	public String getTime() {
		return time;
	}

	public String getMessageBoxId() {
		return messageBoxId;
	}

	public ArrayList<MessageBox> getListMessageBox() {
		return listMessageBox;
	}
}
