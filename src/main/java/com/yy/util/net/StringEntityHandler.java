package com.yy.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Reads a response body into a String, reporting progress to the callback. A stop ends the read
 * early and returns what was read.
 */
public class StringEntityHandler {
	private volatile boolean isStop = false;

	public void setStop(boolean stop) {
		this.isStop = stop;
	}

	public Object handleEntity(HttpEntity entity, EntityCallBack callback, String charset) throws IOException {
		if (entity == null) {
			return null;
		}
		long count = entity.getContentLength();
		long current = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = entity.getContent();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while (!isStop && (len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (callback != null) {
					callback.callBack(count, current, false);
				}
			}
		} finally {
			is.close();
		}
		if (callback != null) {
			callback.callBack(count, current, true);
		}
		return new String(out.toByteArray(), charset == null ? "UTF-8" : charset);
	}
}
