/*
 * Row type stored in the yy_db_task table and keyed by loginTime. It holds counters and button
 * state ints for say hello, image upload and message reading, a check-in flag, and say-hello
 * recommendation fields. Every field starts at a neutral value (empty string, 0, false or null),
 * so new DBTask(loginTime) gives a blank row for that key.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name="yy_db_task")
public class DBTask implements Serializable {
	
	private static final long serialVersionUID = -7495790868142747944L;
	
	/**
	 * loginTime is the id column, so two tasks with the same loginTime share one key; it starts as
	 * the empty string rather than null.
	 */
	@Id(column = "loginTime")
	private String loginTime = "";
	/**
	 * Each count has its own separate state int, and every one of them starts at 0 or false.
	 */
	private boolean isCheckIn = false;
	private int sayHelloCount = 0;
	private int sayhelloBtnState = 0;
	private int uploadImageCount = 0;
	private int uploadImgBtnState = 0;
	private int readMsgCount = 0;
	private int readMsgBtnState = 0;
	private int showSayHelloDialogCount=0;//发招呼语提示次数
	
	//招呼语推荐数据
	private String sayHelloRecommendData=null;
	//最后一次获取招呼语推荐时间
	private String lastSayHelloTime=null;
	//退出APP次数,默认为0
	private int exitTimes=0;
	//用户是否查看招呼语推荐,默认为0
	private int isSeeAgain=0;
	
	
	public int getSayHelloCount() {
		return sayHelloCount;
	}

	public void setSayHelloCount(int sayHelloCount) {
		this.sayHelloCount = sayHelloCount;
	}

	public int getSayhelloBtnState() {
		return sayhelloBtnState;
	}

	public void setSayhelloBtnState(int sayhelloBtnState) {
		this.sayhelloBtnState = sayhelloBtnState;
	}

	public int getUploadImageCount() {
		return uploadImageCount;
	}

	public void setUploadImageCount(int uploadImageCount) {
		this.uploadImageCount = uploadImageCount;
	}

	public int getUploadImgBtnState() {
		return uploadImgBtnState;
	}

	public void setUploadImgBtnState(int uploadImgBtnState) {
		this.uploadImgBtnState = uploadImgBtnState;
	}

	public int getReadMsgCount() {
		return readMsgCount;
	}

	public void setReadMsgCount(int readMsgCount) {
		this.readMsgCount = readMsgCount;
	}

	public int getReadMsgBtnState() {
		return readMsgBtnState;
	}

	public void setReadMsgBtnState(int readMsgBtnState) {
		this.readMsgBtnState = readMsgBtnState;
	}

	
	/**
	 * Leaves loginTime empty; use the String constructor to give the row its key.
	 */
	public DBTask(){
		
	}
	
	
	public DBTask(String loginTime){
		this.loginTime=loginTime;
	}
	
	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public boolean isCheckIn() {
		return isCheckIn;
	}

	public void setCheckIn(boolean isCheckIn) {
		this.isCheckIn = isCheckIn;
	}

	public String getSayHelloRecommendData() {
		return sayHelloRecommendData;
	}

	public void setSayHelloRecommendData(String sayHelloRecommendData) {
		this.sayHelloRecommendData = sayHelloRecommendData;
	}

	public String getLastSayHelloTime() {
		return lastSayHelloTime;
	}

	public void setLastSayHelloTime(String lastSayHelloTime) {
		this.lastSayHelloTime = lastSayHelloTime;
	}

	public int getShowSayHelloDialogCount() {
		return showSayHelloDialogCount;
	}

	public void setShowSayHelloDialogCount(int showSayHelloDialogCount) {
		this.showSayHelloDialogCount = showSayHelloDialogCount;
	}

	/**
	 * Static, so it returns the class constant without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getExitTimes() {
		return exitTimes;
	}

	public void setExitTimes(int exitTimes) {
		this.exitTimes = exitTimes;
	}
	

	public int getIsSeeAgain() {
		return isSeeAgain;
	}

	public void setIsSeeAgain(int isSeeAgain) {
		this.isSeeAgain = isSeeAgain;
	}

}
