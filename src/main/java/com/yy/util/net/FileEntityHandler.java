/*
 * Copies an HTTP entity's content into a file in 4096-byte chunks, either truncating the file or
 * appending to it. The callback gets progress reports spaced at least rate ms apart, then one
 * final report. setStop may be called from another thread to end the read loop, and the file keeps
 * whatever was written up to that point.
 */
package com.yy.util.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Streams a response body into a file, appending when resuming, and reports progress about every
 * rate ms (the last report has mustNoticeUI true). A stop ends the transfer early.
 */
public class FileEntityHandler {
	private volatile boolean isStop = false;

	public void setStop(boolean stop) {
		this.isStop = stop;
	}

	public Object handleEntity(HttpEntity entity, EntityCallBack callback, String target, boolean isResume, int rate)
			throws IOException {
		File targetFile = new File(target);
		if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		long current = 0;
		if (isResume && targetFile.exists()) {
			current = targetFile.length();
		}
		FileOutputStream os = new FileOutputStream(targetFile, isResume);
		if (entity == null) {
			os.close();
			return targetFile;
		}
		// count adds the bytes already on disk, so progress is measured against the whole file:
		// with 1000 bytes on disk and a 500-byte body, count is 1500 and current starts at 1000.
		long count = entity.getContentLength() < 0 ? -1 : entity.getContentLength() + current;
		InputStream is = null;
		try {
			is = entity.getContent();
			byte[] buffer = new byte[4096];
			long lastReport = System.currentTimeMillis();
			int len;
			// isStop is checked before each read, so a stop takes effect after the current chunk,
			// and the final report still follows.
			while (!isStop && (len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				current += len;
				if (callback != null && System.currentTimeMillis() - lastReport >= rate) {
					lastReport = System.currentTimeMillis();
					callback.callBack(count, current, false);
				}
			}
			os.flush();
		} finally {
			if (is != null) {
				is.close();
			}
			os.close();
		}
		if (callback != null) {
			callback.callBack(count, current, true);
		}
		return targetFile;
	}
}
