package com.yy.util.net;

/**
 * Results of an asynchronous API call on the main thread; tag names the call.
 */
public interface HttpResponeCallBack {
	void onResponeStart(int tag);

	void onLoading(int tag, long count, long current);

	void onSuccess(int tag, Object result);

	void onFailure(int tag, Throwable t, int errorNo, String strMsg);
}
