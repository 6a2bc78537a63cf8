/*
 * Sends a score submission on a background thread and reports the reply to the handler by message
 * code. A reply containing "msg" sends 5 with the server's message in obj and the list position in
 * arg1. One containing "updateTime" sends 4 with the position in obj, and anything else, including
 * no reply, sends 6.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.util.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationSubmitTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private int position;
	public EvaluationSubmitTask(Handler handler,int p)
	{
		this.handler = handler;
		this.position = p;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.getWithJson(Config.getFAQSAVESCOREInterface(), params[0]);
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		if(result!=null) 
		{
			// "msg" is tested first, so a reply holding both keys gives 5.
			if(result.contains("msg"))
			{
				Message msg = handler.obtainMessage(5);
				try {
					// If the text is not valid JSON, obj stays null but 5 is still sent with arg1
					// set.
					msg.obj = new JSONObject(result).getString("msg");
				} catch (JSONException e) {
					// JSONObject解析失败
					e.printStackTrace();
				}
				msg.arg1 = position;
				handler.sendMessage(msg);
			} else if(result.contains("updateTime")) {
				Message msg = handler.obtainMessage(4);
				msg.obj = position;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(6);
			}
		} 
		else 
		{
			handler.sendEmptyMessage(6);
		}
		super.onPostExecute(result);
	}
}
