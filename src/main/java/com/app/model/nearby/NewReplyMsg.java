/*
 * Maps one reply record onto a row of an SQLite table through the com.yy.util.db annotations, with
 * @Table naming the table and @Id marking the key. Every field is a String except the isNewMsg
 * flag, which starts false on a new object until setNewMsg(true) is called.
 */
package com.app.model.nearby;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * A new reply on the nearby board, sent by push and kept in table yy_new_reply_msg. uid is the
 * replier, msgUid and msgId the message replied to; isNewMsg stays true until the reply is seen.
 */
@Table(name="yy_new_reply_msg")
public class NewReplyMsg {

	/**
	 * Marks id as the row key, stored in column id; none of the other fields carries a column
	 * annotation.
	 */
	@Id(column="id")
	private String id;
	private String uid;
	private String msgUid;
	private String msgId;
	private String headImage;
	private String name;
	private String replyName;
	private String commentMsg;
	private String msg;
	private String time;
	private boolean isNewMsg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsgUid() {
		return msgUid;
	}

	public void setMsgUid(String msgUid) {
		this.msgUid = msgUid;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getCommentMsg() {
		return commentMsg;
	}

	public void setCommentMsg(String commentMsg) {
		this.commentMsg = commentMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * This uses the JavaBeans boolean naming, so the property is newMsg: code that looks up
	 * accessors by bean convention finds isNewMsg()/setNewMsg() under newMsg, not isNewMsg.
	 */
	public boolean isNewMsg() {
		return isNewMsg;
	}

	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}
}
