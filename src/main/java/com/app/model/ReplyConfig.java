package com.app.model;

import java.io.Serializable;

/**
 * Auto-reply setting of the config info; type is the reply mode sent back with autoReply.
 */
public class ReplyConfig implements Serializable {

	private static final long serialVersionUID = -2134031877623274950L;

	private int type;

	public int getType() {
		return type;
	}
}
