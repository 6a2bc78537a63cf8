/*
 * Fetches major, course and category data with a GET that carries the first parameter map. It
 * stores the reply through DB.parseMajor on the shared database, then signals the handler from the
 * UI thread in onPostExecute.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.util.HttpUtil;

import java.util.Map;

/**
 * 从服务器更新专业、课程和问题类别，完成或失败都向handler发3
 */
public class UpdateMajorTask extends AsyncTask<Map<String, String>, Void, Void>
{
	private Handler handler;

	public UpdateMajorTask(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.getWithJson(Config.getFAQINITMAJORINFOInterface(), params[0]);
		if (result != null)
		{
			try {
				// Parse or database errors are printed and dropped, so message 3 does not tell
				// success from failure.
				DB.parseMajor(DBHelper.openDB(), result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		handler.sendEmptyMessage(3);
	}
}
