/*
 * Serializable response with a list of WeiXinMessage entries plus localMsgId and time strings. The
 * list is typed as List, so any List implementation can be set, but the object as a whole
 * serializes only if that list does.
 */
package com.app.model;

import java.io.Serializable;
import java.util.List;

public class APIGetWeiXinMessage implements Serializable{

	private static final long serialVersionUID = -3281394909559651586L;
	private String localMsgId;
	private String time;
	private List<WeiXinMessage> listWeiXinMessage;

	public String getLocalMsgId() {
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<WeiXinMessage> getListWeiXinMessage() {
		return listWeiXinMessage;
	}

	public void setListWeiXinMessage(List<WeiXinMessage> listWeiXinMessage) {
		this.listWeiXinMessage = listWeiXinMessage;
	}
}
