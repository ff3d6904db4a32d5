package com.app.model;

import com.app.model.nearby.NewReplyMsg;

/**
 * A push message. type 1 new message, 2 user space, 3 web page, 4 new reply on the nearby board;
 * memberBase, messageBox and newReplyMsg carry the data of each type.
 */
public class YYPush {

	private int type;
	private String title;
	private String text;
	private String memberImageUrl;
	private String url;
	private int analysis;
	private Member memberBase;
	private NewReplyMsg newReplyMsg;
	private MessageBox messageBox;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getAnalysis() {
		return analysis;
	}

	public Member getMemberBase() {
		return memberBase;
	}

	public NewReplyMsg getNewReplyMsg() {
		return newReplyMsg;
	}

	public MessageBox getMessageBox() {
		return messageBox;
	}
}
