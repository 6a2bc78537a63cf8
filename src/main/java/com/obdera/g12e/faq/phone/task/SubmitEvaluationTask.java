/*
 * Sends to the same score interface as EvaluationSubmitTask but reads the reply as a "myQueList"
 * question list. A message, 0 with the list, comes only from a reply that contains that key and
 * parses to at least one question. No reply, a missing key or an empty list sends nothing.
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

public class SubmitEvaluationTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private boolean isSecond = false;
	
	public SubmitEvaluationTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		// A null reply is passed through as is and checked in onPostExecute.
		String result = HttpUtil.getWithJson(Config.getFAQSAVESCOREInterface(), params[0]);
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);		
		if(result!=null) {
			if(result.contains("myQueList")) {
				List<Question> ms = getMyQuestion(result);
				if(ms == null) {
					handler.sendEmptyMessage(1);
				} else {
					if(ms.size()>0) {
						if(!isSecond) {
							Message msg = handler.obtainMessage(0,ms);
							handler.sendMessage(msg);
						}
					} 
				}
			} 
		} 
	}

	private List<Question> getMyQuestion(String result){
		List<Question> list = new ArrayList<Question>();
		try 
		{
			JSONObject jd = new JSONObject(result);
			JSONArray ja = jd.optJSONArray("myQueList");
			// A missing "myQueList" array makes ja null, so length() throws and the catch returns
			// an empty list.
			int length = ja.length();
			for (int x = 0; x < length; x++)
			{
				Question q = new Question();
				JSONObject jo = ja.optJSONObject(x);
				// A failing field ends the loop but keeps the questions parsed before it.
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
