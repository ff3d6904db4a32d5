package com.app.model;

import java.util.ArrayList;

/**
 * A member's question with the chat so far (data of getMessageQA). type 1 is a text question,
 * 2 a voice one (audioUrl, auidoTime in seconds); isReply is true once the current member answered.
 */
public class GetMessageQAResponse {

	private QaUserInfo qaUserInfo;
	private String payUrl;
	private String question;
	private String time;
	private String audioUrl;
	private int auidoTime;
	private int type;
	private ArrayList<Message> messages;
	private ArrayList<String> listAnswer;
	private boolean isReply;

	public QaUserInfo getQaUserInfo() {
		return qaUserInfo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getQuestion() {
		return question;
	}

	public String getTime() {
		return time;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getAuidoTime() {
		return auidoTime;
	}

	public int getType() {
		return type;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<String> getListAnswer() {
		return listAnswer;
	}

	public boolean isReply() {
		return isReply;
	}
}
