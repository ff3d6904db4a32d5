package com.app.model;

import java.io.Serializable;

/**
 * Update info, parsed from data.updateVersion of checkVersion. type 1 is a forced update, which
 * shows only one button. isUpdate stays false when the server sends nothing.
 */
public class APICheckVersion implements Serializable {

	private static final long serialVersionUID = 6011643093875731126L;

	private boolean isUpdate;
	private String url; // 下载地址
	private String updateInfo; // 升级说明
	private int type; // 1 强制升级
	private String releaseDate;
	private String newVersionCode;

	public boolean isUpdate() {
		return isUpdate;
	}

	public String getUrl() {
		return url;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public int getType() {
		return type;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getNewVersionCode() {
		return newVersionCode;
	}
}
