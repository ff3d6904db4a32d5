package com.yy.util.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A volley POST StringRequest with a ready-made body (the maker's volley had this as a
 * StringRequest constructor). The body goes out as a form-encoded UTF-8 string.
 */
public class StringBodyRequest extends StringRequest {
	private final String mBody;

	public StringBodyRequest(String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.mBody = body;
	}

	@Override
	public byte[] getBody() {
		try {
			return mBody == null ? null : mBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
