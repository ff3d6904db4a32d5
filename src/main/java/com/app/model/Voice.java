package com.app.model;

import java.io.InputStream;

/**
 * A recorded voice to upload: the open file stream, its size in bytes, type ("amr"), play time in
 * seconds and file name. The stream is closed by whoever sends it.
 */
public class Voice {

	private InputStream file;
	private String fileSize;
	private String fileType;
	private String playTime;
	private String fileName;

	public InputStream getFile() {
		return file;
	}

	public void setFile(InputStream file) {
		this.file = file;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
