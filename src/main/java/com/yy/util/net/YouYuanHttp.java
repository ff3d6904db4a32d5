package com.yy.util.net;

import android.content.Context;

import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.constants.BaseConfigConstants;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP client of the API layer. Every call goes to
 * INTERFACE_URL_HOST + "(" + sessionId + ")/" + method + suffix and is run by a RequestHandler.
 * The result is what the handler returns: the response text, the downloaded File, an
 * HttpResponseFailureException object (nothing is thrown), or null when stopped.
 */
public class YouYuanHttp {
	/** Server root, ending in "/"; web pages are URL_HOST + "(" + sessionId + ")" + path. */
	public static String URL_HOST = BaseConfigConstants.INTERFACE_URL_HOST;

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 30 * 1000;
	private static DefaultHttpClient httpClient;

	private final Set<RequestHandler> runningHandlers = new HashSet<RequestHandler>();

	private static DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		DefaultHttpClient.setDefaultHttpParams(params);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault());
		manager.setMaxTotal(10);
		manager.setDefaultMaxPerRoute(10);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * A client for the caller's requests, over the process's one connection pool; its stop() stops only the
	 * requests made through it. The context is not needed and may be null.
	 */
	public static synchronized YouYuanHttp getInstance(Context context) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		return new YouYuanHttp();
	}

	public Object postJson(String method, JSONObject body, EntityCallBack callBack) {
		return postJson(method, BaseConfigConstants.INTERFACE_URL_SUFFIX, body, callBack);
	}

	/**
	 * POSTs the JSON with "platformInfo" added, URL-encoded as the whole body.
	 */
	public Object postJson(String method, String suffix, JSONObject body, EntityCallBack callBack) {
		HttpPost post = new HttpPost(getUrl(method, suffix));
		try {
			StringEntity entity = new StringEntity(encodeBody(body), CHARSET);
			entity.setContentType("application/x-www-form-urlencoded; charset=" + CHARSET);
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e);
		}
		return execute(new RequestHandler(httpClient, new BasicHttpContext(), CHARSET, callBack), post, null, false);
	}

	/**
	 * Same request as postJson, without progress reports.
	 */
	public Object getGson(String method, String suffix, JSONObject body) {
		return postJson(method, suffix, body, null);
	}

	/**
	 * POSTs the params as multipart/form-data: text fields, then the stream parts. The caller
	 * closes the streams.
	 */
	public Object postFile(String method, HttpRequestParams params, EntityCallBack callBack) {
		HttpPost post = new HttpPost(getUrl(method, BaseConfigConstants.INTERFACE_URL_SUFFIX));
		try {
			String boundary = "----yy" + System.currentTimeMillis();
			ByteArrayEntity entity = new ByteArrayEntity(multipartBody(params, boundary));
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
		} catch (IOException e) {
			LogUtils.e(e);
			return new HttpResponseFailureException(10001, e.getMessage(), e.getMessage(), false);
		}
		return execute(new RequestHandler(httpClient, new BasicHttpContext(), CHARSET, callBack), post, null, false);
	}

	/**
	 * GETs url (with the params' text fields as query string) into target, resuming from the
	 * file's length when isResume, reporting progress about every rate ms.
	 */
	public Object download(String url, HttpRequestParams params, String target, boolean isResume, int rate,
			EntityCallBack callBack) {
		if (params != null && params.getUrlParams().size() > 0) {
			url += (url.indexOf('?') >= 0 ? "&" : "?") + params.getQueryString();
		}
		HttpGet get = new HttpGet(url);
		return execute(new RequestHandler(httpClient, new BasicHttpContext(), CHARSET, rate, callBack), get, target, isResume);
	}

	/**
	 * Stops the requests in flight through this client; they return null. Later requests run normally.
	 */
	public void stop() {
		synchronized (runningHandlers) {
			for (RequestHandler handler : runningHandlers) {
				handler.setStop(true);
			}
		}
	}

	private Object execute(RequestHandler handler, HttpUriRequest request, String target,
			boolean isResume) {
		if (LogUtils.DEBUG) {
			LogUtils.v("request=======================>" + request.getURI());
		}
		synchronized (runningHandlers) {
			runningHandlers.add(handler);
		}
		try {
			if (target != null) {
				return handler.sendRequest(target, isResume, request);
			}
			return handler.sendRequest(request);
		} finally {
			synchronized (runningHandlers) {
				runningHandlers.remove(handler);
			}
			// Gives the connection back even when the handler left the body unread (failures, stop).
			if (request instanceof HttpRequestBase) {
				((HttpRequestBase) request).releaseConnection();
			}
		}
	}

	private String getUrl(String method, String suffix) {
		return BaseConfigConstants.INTERFACE_URL_HOST + "(" + BasePreferences.getInstance().getSessionId() + ")/" + method
				+ (suffix == null ? BaseConfigConstants.INTERFACE_URL_SUFFIX : suffix);
	}

	private String encodeBody(JSONObject body) throws UnsupportedEncodingException {
		if (body == null) {
			body = new JSONObject();
		}
		try {
			body.put("platformInfo", BaseApplication.getInstance().getPlatformInfoRequest());
		} catch (JSONException e) {
			LogUtils.e(e);
		}
		if (LogUtils.DEBUG) {
			LogUtils.v(body.toString());
		}
		return URLEncoder.encode(body.toString(), CHARSET);
	}

	private byte[] multipartBody(HttpRequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
				out.write(entry.getValue().getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
			for (Map.Entry<String, InputStream> entry : params.getFileParams().entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ entry.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
				byte[] buffer = new byte[4096];
				int len;
				InputStream is = entry.getValue();
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}
}
