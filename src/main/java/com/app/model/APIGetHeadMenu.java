/*
 * Serializable response carrying the head menu list, a message box list with its messageBoxId and
 * time strings, a payUrl, and one boolean flag. Every field starts unset: the lists and strings
 * are null and the flag is false until a setter runs.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class APIGetHeadMenu implements Serializable{

	private static final long serialVersionUID = 4009028873852452939L;
	private ArrayList<HeadMenu> listHeadMenu;
	private ArrayList<MessageBox> listMessageBox;
	private String time;
	private String messageBoxId;
	private String payUrl;
	private boolean isShowQa;
	
	public ArrayList<HeadMenu> getListHeadMenu() {
		return listHeadMenu;
	}
	public void setListHeadMenu(ArrayList<HeadMenu> listHeadMenu) {
		this.listHeadMenu = listHeadMenu;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMessageBoxId() {
		return messageBoxId;
	}
	public void setMessageBoxId(String messageBoxId) {
		this.messageBoxId = messageBoxId;
	}
	public ArrayList<MessageBox> getListMessageBox() {
		return listMessageBox;
	}
	public void setListMessageBox(ArrayList<MessageBox> listMessageBox) {
		this.listMessageBox = listMessageBox;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	/**
	 * Boolean accessors follow the isX/setX pattern, so the field isShowQa is read by isShowQa()
	 * and written by setShowQa().
	 */
	public boolean isShowQa() {
		return isShowQa;
	}
	public void setShowQa(boolean isShowQa) {
		this.isShowQa = isShowQa;
	}
	
}
