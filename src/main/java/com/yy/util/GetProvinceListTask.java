package com.yy.util;

import android.content.Context;

import com.yy.core.AsyncTask;
import com.yy.util.file.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the province names from the asset area.txt (a JSON array of {id, name, cityList}) in the
 * background. Index i of the result is the i-th province of the file; the listener gets null
 * when the file cannot be read.
 */
public class GetProvinceListTask extends AsyncTask<Void, Void, String[]> {
	private final Context mContext;
	private final IProvinceListListener mListener;

	public GetProvinceListTask(Context context, IProvinceListListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			JSONArray provinces = new JSONArray(FileUtils.getFromAssets(mContext, "area.txt", false));
			String[] names = new String[provinces.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = provinces.getJSONObject(i).getString("name");
			}
			return names;
		} catch (JSONException e) {
			LogUtils.e(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] result) {
		if (mListener != null) {
			mListener.onProvince(result);
		}
	}

	public interface IProvinceListListener {
		void onProvince(String[] provinces);
	}
}
