/*
 * A mutable chat-message record. The Id annotation maps its id field to the table's id column, so
 * the database layer keys rows on it. The other fields are plain getter and setter pairs with no
 * validation. The numeric codes are kept as ints, while the audio length is kept as a String.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * One chat message, from getMessageList and kept in the per-account database (id is the key,
 * memberId the other member). messageType 2 is their voice, 3 my text, 4 my voice, other their
 * text; sendType 1 sending, 2 sent, 3 failed. audioTime is in seconds.
 */
@Table(name="yy_db_message")
public class Message implements Serializable {

	private static final long serialVersionUID = 4379405237795968500L;

	/**
	 * id is the row key, so it must be set, and differ from every other message's id, before the
	 * message is stored.
	 */
	@Id(column="id")
	private String id;
	private String memberId;
	private String content;
	private String createDate;
	/**
	 * Any value other than 2, 3 or 4 counts as their text, including the default 0 of a message
	 * built with new.
	 */
	private int messageType;
	/**
	 * Starts at 0, which is none of the send states 1 to 3, until it is set.
	 */
	private int sendType;
	private String previousTime; // 上一条消息时间
	private boolean isLocationText;
	private String audioUrl;
	/**
	 * Seconds held as a String, so a length of five seconds is "5" and must be parsed before it is
	 * used as a number.
	 */
	private String audioTime;
	/**
	 * Starts false, so a voice message counts as read unless a setter marks it unread.
	 */
	private boolean isAudioUnread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getPreviousTime() {
		return previousTime;
	}

	public void setPreviousTime(String previousTime) {
		this.previousTime = previousTime;
	}

	public boolean isLocationText() {
		return isLocationText;
	}

	public void setLocationText(boolean isLocationText) {
		this.isLocationText = isLocationText;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public boolean isAudioUnread() {
		return isAudioUnread;
	}

	public void setAudioUnread(boolean isAudioUnread) {
		this.isAudioUnread = isAudioUnread;
	}
}
