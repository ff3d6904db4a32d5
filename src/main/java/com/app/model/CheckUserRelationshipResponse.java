/*
 * Response for a user relationship check: a Q&A flag held as an int, replyType, payUrl, content,
 * button text and button type for the profile page, and a write card count.
 */
package com.app.model;

public class CheckUserRelationshipResponse {
	
	private int isShowQa;
	private int replyType;	//对话框提示文字类型
	private String payUrl;
	private String content;
	
	private String btnText;//动态按钮的文字
	private int userInfoBtnType=0;//用户资料页面按钮类型
	
	/**
	 * Reads -1 until set, while the other ints here start at 0.
	 */
	private int writeCardCount=-1;
	
	public int getIsShowQa() {
		return isShowQa;
	}
	public void setIsShowQa(int isShowQa) {
		this.isShowQa = isShowQa;
	}
	public int getReplyType() {
		return replyType;
	}
	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBtnText() {
		return btnText;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	public int getUserInfoBtnType() {
		return userInfoBtnType;
	}
	public void setUserInfoBtnType(int userInfoBtnType) {
		this.userInfoBtnType = userInfoBtnType;
	}
	public int getWriteCardCount() {
		return writeCardCount;
	}
	public void setWriteCardCount(int writeCardCount) {
		this.writeCardCount = writeCardCount;
	}
}
