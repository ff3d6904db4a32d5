package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * One WeiXin message, kept in the per-account database with id as the key; time is the time of
 * the batch it came in, releaseDate orders the list.
 */
@Table(name="yy_db_weixin_message")
public class WeiXinMessage implements Serializable {

	private static final long serialVersionUID = -1039359526711698128L;

	@Id(column="id")
	private String id;
	private String time;
	private String releaseDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
}
