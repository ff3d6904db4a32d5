package com.yy.util.net;

/**
 * Transfer progress of a response body: count is the total (or -1 if unknown), current the bytes
 * read so far; mustNoticeUI is true on the last report.
 */
public interface EntityCallBack {
	void callBack(long count, long current, boolean mustNoticeUI);
}
