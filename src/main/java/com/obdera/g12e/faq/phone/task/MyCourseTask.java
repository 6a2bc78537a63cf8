/*
 * Requests the user's course board IDs on a background thread. On a reply containing "result", it
 * stores that string in Preference under the uid plus "faq" and sends 0 with the string split on
 * commas; otherwise it sends 1.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.help.Preference;
import com.obdera.lib.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class MyCourseTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private String uid;
	
	public MyCourseTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		// uid is kept here because parseCourse, which runs later on the main thread, needs it for
		// the cache key.
		uid = params[0].get("uid");
		String result = HttpUtil.getWithJson(Config.getFAQBOARDIDBYUSERInterface(), params[0]);
		if(result == null) {
			return null;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);		
		if(result !=null && result.contains("result"))
		{
			String[] cIDs = parseCourse(result);
			Message msg =handler.obtainMessage(0, cIDs);
			handler.sendMessage(msg);
		}
		else
		{
			handler.sendEmptyMessage(1);
		}
	}
	
	private String[] parseCourse(String tt)
	{
		String[] ss = null;
		String result;
		try {
			result = new JSONObject(tt).getString("result");
			Preference.getInstance().writeFAQCourse(uid+"faq", result);
			// For a result of "12,34" the array is {"12", "34"}; if parsing throws, ss stays null
			// and 0 is sent with a null array.
			ss = result.split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;
	}
}
