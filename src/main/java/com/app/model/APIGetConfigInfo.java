/*
 * Serializable bundle of four config sections, each read and replaced through plain accessors.
 */
package com.app.model;

import java.io.Serializable;

public class APIGetConfigInfo implements Serializable {
	private static final long serialVersionUID = -4707045053550981093L;
	private OtherConfig otherConfig;
	private HomeImage homeImage;
	private PushConfig pushConfig;
	private ReplyConfig replyConfig;
	
	public PushConfig getPushConfig() {
		return pushConfig;
	}

	public void setPushConfig(PushConfig pushConfig) {
		this.pushConfig = pushConfig;
	}

	public ReplyConfig getReplyConfig() {
		return replyConfig;
	}

	public void setReplyConfig(ReplyConfig replyConfig) {
		this.replyConfig = replyConfig;
	}

	public HomeImage getHomeImage() {
		return homeImage;
	}
	
	public void setHomeImage(HomeImage homeImage) {
		this.homeImage = homeImage;
	}

	/**
	 * Lazily creates an empty OtherConfig when none is set, so this getter never returns null; the
	 * other three getters can.
	 */
	public OtherConfig getOtherConfig() {
		if(otherConfig==null){
			otherConfig=new OtherConfig();
		}
		
		return otherConfig;
	}

	public void setOtherConfig(OtherConfig otherConfig) {
		this.otherConfig = otherConfig;
	}
}
