/*
 * Fetches follow-up questions on a background thread and parses the reply's "myQueList" array into
 * Question objects. It sends 0 with a non-empty list, or 1 for no reply, no "myQueList" in the
 * text, or an empty list.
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

public class SonQuestionList extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private boolean isSecond = false;//是否是第二次加载
	
	public SonQuestionList(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.getWithJson(Config.getFAQSONFAQLISTInterface(), params[0]);
		if(result == null) 
		{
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
			if(result.contains("myQueList"))
			{
				List<Question> ms = parseMyQuestion(result);
				if(ms == null)
				{
					handler.sendEmptyMessage(1);
				} 
				else 
				{
					//当集合长度为0的时候要进行处理,返回无追问
					if(ms.size()>0)
					{
						Message msg = handler.obtainMessage(0,ms);
						handler.sendMessage(msg);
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
			// optJSONArray gives null when the key is missing or is not an array; ja.length() then
			// throws, the catch returns an empty list, and 1 is sent.
			JSONArray ja = jd.optJSONArray("myQueList");
			int length = ja.length();
			for (int x = 0; x < length; x++)
			{
				Question q = new Question();
				JSONObject jo = ja.optJSONObject(x);
				// A missing or non-numeric field ends the loop but keeps the earlier items, so a
				// failure at index 2 still sends 0 with two questions.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
