/*
 * Posts a question as JSON on a background thread. On the main thread it turns the reply into one
 * handler message, reading the "faqID" object through parseQuestionResult.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends 0 with a map of createTime, questionID, optional parentID and _id. Sends 1 with the
 * server's text, or a fixed draft-box notice, on failure or an unreadable reply.
 */
public class QuestionSubmitTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	/**
	 * Echoed back as a string under "_id" in the success map.
	 */
	private int _id;
	public QuestionSubmitTask(Handler handler,int _id)
	{
		this.handler = handler;
		this._id = _id;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.sendWithJson(Config.getFAQSAVEFAQInterface(), params[0], "utf-8");
		if(result == null) 
		{
			return null;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		if(result!=null) 
		{
			// "faqID" is tested before "msg". A reply with neither is a failure.
			if(result.contains("faqID"))
			{
				Map<String,String> map = parseQuestionResult(result);
				if(map == null)
				{
					handler.sendMessage(handler.obtainMessage(1, "提交失败，保存到草稿箱"));
					return;
				}
				map.put("_id", _id+"");
				Message m = handler.obtainMessage(0);
				m.obj = map;
				handler.sendMessage(m);
			} 
			else if(result.contains("msg")) 
			{
				try 
				{
					// If "msg" appears only as text inside another value, getString throws and the
					// fixed notice is sent instead.
					String msg = new JSONObject(result).getString("msg");
					Message m = handler.obtainMessage(1);
					m.obj = msg;
					handler.sendMessage(m);
					return;
				} catch (JSONException e) 
				{//JSONObject解析失败
					e.printStackTrace();
					Message m = handler.obtainMessage(1);
					m.obj = "提交失败，保存到草稿箱";
					handler.sendMessage(m);
				}
			}
			else
			{
				handler.sendMessage(handler.obtainMessage(1, "提交失败，保存到草稿箱"));
			}
		} 
		else 
		{
			Message m = handler.obtainMessage(1);
			m.obj = "提交失败，保存到草稿箱";
			handler.sendMessage(m);
		}
		super.onPostExecute(result);
	}
	
	/**
	 * 封装问题提交的结果
	 */
	private Map<String,String> parseQuestionResult(String json)
	{
		Map<String,String> map;
		try {
			map = new HashMap<String,String>();
			// The "faqID" value must be a JSON object; a plain number makes getJSONObject throw,
			// so null is returned and the fixed notice is sent.
			JSONObject jo = new JSONObject(json).getJSONObject("faqID");
			// Exactly two keys means createTime and faqID only. Any other count also reads
			// topicID: for example, {createTime, faqID, topicID} adds parentID, and a missing
			// topicID throws and returns null.
			if(jo.length() == 2)
			{
				map.put("createTime", jo.getString("createTime"));
				map.put("questionID", jo.getString("faqID"));
			} else 
			{
				map.put("createTime", jo.getString("createTime"));
				map.put("questionID", jo.getString("faqID"));
				//追问问题ID
				map.put("parentID", jo.getString("topicID"));
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		return map;
	}
}
