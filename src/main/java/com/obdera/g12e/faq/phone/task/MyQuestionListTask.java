/*
 * Fetches the user's question list on a background thread. On the main thread, parseMyQuestion
 * turns the reply's "myQueList" array into Question objects, and the outcome picks the message.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends 0 with a non-empty question list. Sends 1 when there is no reply, no myQueList in the
 * text, or the parser returns null or an empty list.
 */
public class MyQuestionListTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private boolean isSecond = false;
	
	public MyQuestionListTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.getWithJson(Config.getFAQMYQUELISTInterface(), params[0]);
		if(result == null) {
			return null;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);		
		if(result!=null)
		{
			// This is a substring test on the raw text, so the key only has to appear somewhere;
			// parseMyQuestion decides whether it is really an array.
			if(result.contains("myQueList"))
			{
				List<Question> ms = parseMyQuestion(result);
				if(ms == null)
				{
					handler.sendEmptyMessage(1);
				}
				else
				{
					// An empty list, when the first item fails to parse, is a failure.
					if(ms.size()>0)
					{
						if(!isSecond)
						{
							Message msg = handler.obtainMessage(0,ms);
							handler.sendMessage(msg);
						}
					} 
					else
					{
						handler.sendEmptyMessage(1);
					}
				}
			} 
			else
			{
				handler.sendEmptyMessage(1);
			}
		} 
		else 
		{
			handler.sendEmptyMessage(1);
		}
	}

	private List<Question> parseMyQuestion(String result){
		List<Question> list = new ArrayList<Question>();
		try 
		{
			JSONObject jd = new JSONObject(result);
				JSONArray ja = jd.optJSONArray("myQueList");
				// optJSONArray gives null when the key is missing or is not an array. Both that
				// case and an empty array return null, and the caller sends 1.
				if(ja == null)
				{
					return null;
				} 
				else 
				{
					int length = ja.length();
					if(length == 0) {
						return null;
					}
					for (int x = 0; x < length; x++)
					{
						Question q = new Question();
						// A non-object element gives null here, and the next getInt then throws a
						// NullPointerException, which is caught below like a missing or
						// non-numeric field.
						JSONObject jo = ja.optJSONObject(x);
						q.setId(jo.getInt("faqID"));
						q.setCourseID(jo.getInt("boardID"));
						q.setTitle(jo.getString("title"));
						q.setTime(jo.getString("createTime"));
						q.setMajorID(jo.getInt("majorID"));
						q.setContent(jo.getString("content"));
						q.setParentID(jo.getInt("topicID"));
						q.setCategoryID(jo.getInt("categoryID"));
						list.add(q);
					}
				}
		} catch (Exception e) {
			// The loop stops at the first failing item but keeps the ones before it, so a failure
			// at index 2 still returns two questions and sends 0.
			e.printStackTrace();
		}
		return list;
	}
}
