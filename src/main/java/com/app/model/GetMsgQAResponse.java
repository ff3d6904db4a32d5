/*
 * Holds the data of a Q&A message reply: answer strings, a reply flag, a pay link, the QaMsg list,
 * hint texts and a coin count. Every field starts null or zero until a setter fills it.
 */
package com.app.model;

import java.util.ArrayList;

public class GetMsgQAResponse {

    private ArrayList<String> listAnswer;
    /**
     * Kept as an int, not a boolean, so getIsReply returns whatever number was set.
     */
    private int               isReply;

    private String            payUrl;

    /**
     * The list is stored by reference, so edits to it after setListQaMsg show through
     * getListQaMsg.
     */
    private ArrayList<QaMsg>  listQaMsg;

    private String            replyHint; // 回复提示语
    /**
     * Set and read only through setWaitHit and getWaitHit; nothing in this class uses it.
     */
    private String            waitHit;

	private int               writeCardCount; //填写证件需要币值

    public ArrayList<String> getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(ArrayList<String> listAnswer) {
        this.listAnswer = listAnswer;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public ArrayList<QaMsg> getListQaMsg() {
        return listQaMsg;
    }

    public void setListQaMsg(ArrayList<QaMsg> listQaMsg) {
        this.listQaMsg = listQaMsg;
    }

	public String getReplyHint() {
		return replyHint;
	}

	public void setReplyHint(String replyHint) {
		this.replyHint = replyHint;
	}

	public String getWaitHit() {
		return waitHit;
	}

	public void setWaitHit(String waitHit) {
		this.waitHit = waitHit;
	}

	public int getWriteCardCount() {
		return writeCardCount;
	}

	public void setWriteCardCount(int writeCardCount) {
		this.writeCardCount = writeCardCount;
	}
    
    
}
