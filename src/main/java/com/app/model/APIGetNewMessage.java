/*
 * Serializable response holding new message boxes together with their messageBoxId and time
 * strings.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class APIGetNewMessage implements Serializable  {
	private static final long serialVersionUID = 7386188396839558806L;
	/**
	 * Starts as "0" instead of null, so reading it before any setter runs still yields a usable
	 * string.
	 */
	private String messageBoxId="0";
	private ArrayList<MessageBox> listMessageBox;
	private String time;
	
	public String getMessageBoxId() {
		return messageBoxId;
	}
	public void setMessageBoxId(String messageBoxId) {
		this.messageBoxId = messageBoxId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ArrayList<MessageBox> getListMessageBox() {
		return listMessageBox;
	}
	public void setListMessageBox(ArrayList<MessageBox> listMessageBox) {
		this.listMessageBox = listMessageBox;
	}
	
}
