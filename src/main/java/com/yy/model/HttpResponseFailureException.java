package com.yy.model;

/**
 * A failed request: a business error from the errorCode/errorMsg response headers, an HTTP status
 * of 300 or more (isHttpError), or a network error (code 10001). YouYuanHttp returns it as the
 * result and the API layer throws it.
 */
public class HttpResponseFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String errorMsg;
	private final String throwableMsg;
	private final boolean isHttpError;

	public HttpResponseFailureException(int errorCode, String errorMsg, String throwableMsg, boolean isHttpError) {
		super(throwableMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.throwableMsg = throwableMsg;
		this.isHttpError = isHttpError;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getThrowableMsg() {
		return throwableMsg;
	}

	public boolean isHttpError() {
		return isHttpError;
	}
}
