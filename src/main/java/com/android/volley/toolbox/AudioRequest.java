/*
 * Saves the body of a GET as a file in the given directory and hands the listener its absolute
 * path. The constructor names the file and either posts delivery of a copy already on disk or
 * queues the download; parseNetworkResponse writes the body and deliverResponse forwards the path.
 */
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads an audio file into a directory and delivers its local path (the maker's volley had
 * this request). It adds itself to the queue; a file already downloaded is delivered at once
 * without a request.
 */
public class AudioRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private final File mFile;

	public AudioRequest(RequestQueue queue, String url, String downloadDir, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.mListener = listener;
		// The name is the last path segment with its query cut off: ".../v/a1.amr?t=5" gives
		// "a1.amr".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// A URL ending in '/' leaves the name empty, so the URL's hash code in decimal names the
		// file.
		if (name.length() == 0) {
			name = String.valueOf(url.hashCode());
		}
		this.mFile = new File(downloadDir, name);
		setShouldCache(false);
		// Delivery is posted rather than called here, so the listener runs after construction and
		// a cancel() made before then suppresses it.
		if (mFile.isFile() && mFile.length() > 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!isCanceled()) {
						deliverResponse(mFile.getAbsolutePath());
					}
				}
			});
		} else {
			queue.add(this);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			File dir = mFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Writing a ".tmp" sibling and renaming it means a failed write leaves no non-empty
			// target file that the constructor would take as complete.
			File part = new File(mFile.getAbsolutePath() + ".tmp");
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(response.data);
			} finally {
				out.close();
			}
			if (!part.renameTo(mFile)) {
				return Response.error(new ParseError(new IOException("cannot write " + mFile)));
			}
			return Response.success(mFile.getAbsolutePath(), null);
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
