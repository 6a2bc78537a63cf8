/*
 * Posts one feedback parameter map to the feedback endpoint off the UI thread while a cancelable
 * progress dialog shows. It then reports the result in a centered toast and, if asked, finishes
 * the calling Activity.
 */
package com.obdera.analytic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obdera.analytic.view.MyToast;

import java.util.HashMap;

public class FeedbackTask extends AsyncTask<HashMap<String, String>, Void, Boolean> {

	private Context context;
	private ProgressDialog progressDialog;
	private boolean finishCurrpage;

	public FeedbackTask(Context context, boolean finishCurrpage) {
		this.context = context;
		this.finishCurrpage = finishCurrpage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在提交，请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(HashMap<String, String>... params) {
		// Any exception during the upload counts as failure.
		boolean f = false;
		try {
			f = Utils.uploadData(Config.URL + Config.URL_UPLOAD_FEEDBACK, params[0], "UTF-8");
		} catch (Exception e) {
			f = false;
		}
		return f;
	}

	@Override
	protected void onPostExecute(Boolean f) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (f) {
			MyToast.showAtCenter(context, "提交成功");
			// When finishCurrpage is true the context must be an Activity, since it is cast here;
			// a failed upload always keeps the page open.
			if (finishCurrpage) {
				((Activity) context).finish();
			}
		} else {
			MyToast.showAtCenter(context, "提交失败");
		}
	}

}
