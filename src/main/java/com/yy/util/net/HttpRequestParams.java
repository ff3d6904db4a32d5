package com.yy.util.net;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request: text fields and stream parts. YouYuanHttp sends them as a
 * multipart body (postFile) or as a query string (download). Null keys or values are skipped.
 */
public class HttpRequestParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream) {
		if (key != null && stream != null) {
			fileParams.put(key, stream);
		}
	}

	Map<String, String> getUrlParams() {
		return urlParams;
	}

	Map<String, InputStream> getFileParams() {
		return fileParams;
	}

	/**
	 * The text fields as "k=v&k2=v2", URL-encoded in UTF-8.
	 */
	String getQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (String key : fileParams.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append("=FILE");
		}
		return sb.toString();
	}
}
