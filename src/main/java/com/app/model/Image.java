package com.app.model;

import java.io.Serializable;

/**
 * A member's photo: the thumbnail and full-size URLs. A photo in state 9 cannot be set as the avatar.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 7343104910442528456L;

	private String id;
	private int state; // 状态
	private String thumbnailUrl;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
