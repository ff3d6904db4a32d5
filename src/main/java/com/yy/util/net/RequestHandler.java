/*
 * Runs one Apache HttpClient request with retries and turns the outcome into a plain Object: the
 * response text, a downloaded File, or an HttpResponseFailureException that is returned rather
 * than thrown. sendRequest records the download target and resume flag, then
 * makeRequestWithRetries adds a Range header when resuming, executes the request, checks the
 * status and the errorCode/errorMsg headers, and hands the body to the file or string entity
 * handler. setStop flags the loop and both handlers, so a stopped request ends with null. The
 * client's own HttpRequestRetryHandler decides each retry.
 */
package com.yy.util.net;

import android.text.TextUtils;

import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
* @Description: 执行请求并处理返回结果
 */
public class RequestHandler {
	/**
	 * 416 is HTTP "Requested Range Not Satisfiable"; on a resumed download it is taken to mean the
	 * local file already holds the whole resource.
	 */
	public final static int HTTP_CODE_DOWNLOAD_COMPLETE = 416;//下载完成
	/**
	 * Any other non-empty errorCode header on a 200 response that also has an errorMsg counts as a
	 * business error.
	 */
	public final static String HTTP_CODE_ERROR_RIGHT = "0";//业务正确

	private final StringEntityHandler mStrEntityHandler;
	private final FileEntityHandler mFileEntityHandler;
	private final AbstractHttpClient client;
	private final HttpContext context;
	private String charset;
	private String targetUrl;
	private EntityCallBack callback;
	/**
	 * Incremented before each retry decision and never reset, so it counts across every
	 * sendRequest call on this instance.
	 */
	private int executionCount = 0;//重试次数
	private boolean isResume = false;
	/**
	 * Passed to the file handler; only the five-argument constructor sets it, otherwise it stays
	 * 1000.
	 */
	private int rate = 1000;
	/**
	 * Volatile so a setStop call from another thread is seen by the retry loop.
	 */
	private volatile boolean isStop = false;

	public RequestHandler(AbstractHttpClient client, HttpContext context, String charset, int rate, EntityCallBack callback) {
		this.mStrEntityHandler = new StringEntityHandler();
		this.mFileEntityHandler = new FileEntityHandler();
		this.client = client;
		this.context = context;
		this.charset = charset;
		this.callback = callback;
		this.rate = rate;
	}

	public RequestHandler(AbstractHttpClient client, HttpContext context, String charset, EntityCallBack callback) {
		this.mStrEntityHandler = new StringEntityHandler();
		this.mFileEntityHandler = new FileEntityHandler();
		this.client = client;
		this.context = context;
		this.charset = charset;
		this.callback = callback;
	}

	private static final String ERRORCODE = "errorCode";
	private static final String ERRORMSG = "errorMsg";

	//扩展自定义的的重试方法
	private Object makeRequestWithRetries(HttpUriRequest request) throws IOException {
		boolean retry = true;
		IOException cause = null;

		// For a 5000-byte partial file this sends "bytes=5000-", so the server returns only the
		// remaining bytes; a missing or empty file sends no Range header.
		if (isResume && !TextUtils.isEmpty(targetUrl)) {
			File downloadFile = new File(targetUrl);
			long fileLen = 0;
			if (downloadFile.isFile() && downloadFile.exists()) {
				fileLen = downloadFile.length();
			}
			if (fileLen > 0) {
				request.setHeader("RANGE", "bytes=" + fileLen + "-");
			}
		}

		HttpRequestRetryHandler retryHandler = client.getHttpRequestRetryHandler();
		while (retry && !isStop) {//isStop，中断该请求
			try {
				HttpResponse response = client.execute(request, context);
				StatusLine status = response.getStatusLine();
				int httpCode = status.getStatusCode();
				if (LogUtils.DEBUG && status != null) {
					LogUtils.v("<==code==>" + httpCode + "<==message==>" + status.getReasonPhrase());
				}

				Header ecHeader = response.getFirstHeader(ERRORCODE);
				Header emHeader = response.getFirstHeader(ERRORMSG);
				String errorCode = null;
				String errorMessage = null;
				if (ecHeader != null) {
					errorCode = ecHeader.getValue();
				}
				if (emHeader != null) {
					errorMessage = emHeader.getValue();
				}
				if (LogUtils.DEBUG && status != null) {
					try {
						LogUtils.v("<==errorCode==>" + errorCode + "<==errorMessage==>" + URLDecoder.decode(errorMessage, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				boolean isBusinessError = false;
				// For example, a 200 with errorCode "3" and an errorMsg is a business error, while
				// errorCode "0" or a missing header is handled as a normal response.
				if (httpCode == 200 && !StringUtils.isEmpty(errorCode) && !StringUtils.isEmpty(errorMessage) && !HTTP_CODE_ERROR_RIGHT.equals(errorCode)) {
					isBusinessError = true;
				}

				// The body of an error response is consumed so the connection is released before
				// the method returns.
				if (isBusinessError || httpCode >= 300) {
					HttpEntity errorEntity = response.getEntity();
					if (errorEntity != null) {
						try {
							errorEntity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (isBusinessError) {
					//业务错误，错误码和错误信息在响应头中
					String msg;
					try {
						msg = URLDecoder.decode(errorMessage, "UTF-8");
					} catch (Exception e) {
						msg = errorMessage;
					}
					// Integer.valueOf fails on a non-numeric code such as "E1", which falls back
					// to code 10001.
					try {
						return new HttpResponseFailureException(Integer.valueOf(errorCode), msg, msg, false);
					} catch (Exception e) {
						e.printStackTrace();
						return new HttpResponseFailureException(10001, msg, msg, false);
					}
				}

				if (httpCode >= 300) {//非正常返回http码
					String msg = new String("response status error code:" + httpCode);
					// A 416 means completion only when resuming; the File at targetUrl is returned
					// without reading the body.
					if (httpCode == HTTP_CODE_DOWNLOAD_COMPLETE && isResume) {
						//416 - 请求的范围无效
						msg += " \n maybe you have download complete.";
						//当是请求超出范围的异常码416时，认为是下载完成了，并且是续传，直接返回file
						return new File(targetUrl);
					}
					return new HttpResponseFailureException(httpCode, status.getReasonPhrase(), msg, true);
				} else {//正常返回时获取输出结果
					HttpEntity entity = response.getEntity();
					Object responseBody = null;

					if (entity != null) {
						// A non-empty targetUrl streams the body to that file; otherwise it is
						// read as text in the configured charset.
						if (!TextUtils.isEmpty(targetUrl)) {
							responseBody = mFileEntityHandler.handleEntity(entity, callback, targetUrl, isResume, rate);
						} else {
							responseBody = mStrEntityHandler.handleEntity(entity, callback, charset);
						}
					}
					if (LogUtils.DEBUG) {
						LogUtils.v("response =================>>");
						LogUtils.v(responseBody + "");
						LogUtils.v("response <<=================");
					}

					// A stop that arrives while the body is being read discards the partial
					// result.
					if (isStop) {
						responseBody = null;
					}
					return responseBody;
				}
			} catch (SocketException e) {
				if (isStop) {
					return null;
				}
				cause = new IOException("SocketException " + e.getMessage());
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
				if (LogUtils.DEBUG) {
					LogUtils.v("捕获到 java.net.SocketException: recvfrom failed: ECONNRESET (Connection reset by peer)异常了，正在尝试重试retry = " + retry);
				}
			} catch (UnknownHostException e) {
				if (isStop) {
					return null;
				}
				cause = e;
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
			} catch (IOException e) {
				cause = e;
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
			} catch (NullPointerException e) {
				if (isStop) {
					return null;
				}
				cause = new IOException("NPE in HttpClient " + e.getMessage());
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
			} catch (Exception e) {
				if (isStop) {
					return null;
				}
				try {
					cause = new IOException("Exception " + e.getMessage());
					retry = retryHandler.retryRequest(cause, ++executionCount, context);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// The last failure is rethrown; if isStop was already set before the first attempt, no
		// cause exists and a generic IOException is thrown.
		if (cause != null) {
			throw cause;
		} else {
			throw new IOException("未知网络错误");
		}
	}

	public void setStop(boolean stop) {
		this.isStop = stop;
		// Both entity handlers get the flag too, so a body read in progress can be interrupted as
		// well.
		mFileEntityHandler.setStop(stop);
		mStrEntityHandler.setStop(stop);
	}

	public Object sendRequest(HttpUriRequest... httpRequest) {
		// With no target the response is read as a string.
		return sendRequest(null, false, httpRequest);
	}

	/**
	 * Only the first request is used; an IOException becomes a failure object with code 10001, so
	 * callers tell success from failure by the result's type.
	 */
	public Object sendRequest(String target, boolean isResume, HttpUriRequest... httpRequest) {
		this.targetUrl = target;
		this.isResume = isResume;
		Object result;
		try {
			HttpUriRequest request = httpRequest[0];
			result = makeRequestWithRetries(request);
		} catch (IOException e) {
			LogUtils.e(e);
			result = new HttpResponseFailureException(10001, e.getMessage(), e.getMessage(), false);
		}
       return result;
	}
}
