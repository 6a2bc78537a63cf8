/*
 * Background task that form-posts the first parameter map as UTF-8 to the use-time upload address,
 * yielding true only on HTTP 200.
 */
package com.obdera.analytic;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 上传应用使用时长
 */
public class UseTimeTask extends AsyncTask<HashMap<String, String>, Void, Boolean> {

	@Override
	protected Boolean doInBackground(HashMap<String, String>... params) {
		return Utils.uploadData(Config.URL + Config.URL_UPLOAD_USE_TIME, params[0], "UTF-8");
	}
}
