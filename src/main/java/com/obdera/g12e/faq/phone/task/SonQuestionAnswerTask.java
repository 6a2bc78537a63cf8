/*
 * Fetches the answers under a question on a background thread and parses the reply's "sonFaqList"
 * array into Answer objects. It sends 2 with a non-empty list, and 3 for no reply, a missing key,
 * a parse failure or an empty list.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.entity.Answer;
import com.obdera.lib.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonQuestionAnswerTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler ;
	private boolean isSecond = false;//是否是第二次加载
	
	public SonQuestionAnswerTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		String result = HttpUtil.getWithJson(Config.getFAQUPDFAQLISTInterface(), params[0]);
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
			if(result.contains("sonFaqList"))
			{
				//对正常数据进行解析
				List<Answer> ms = parseMyAnswer(result);
				if(ms == null)
				{
					handler.sendEmptyMessage(3);
				} 
				else 
				{
					if(ms.size()>0)
					{
						//只有第一次加载才发消息
						if(!isSecond)
						{
							Message msg = handler.obtainMessage(2,ms);
							handler.sendMessage(msg);
						}
					}
					else//当集合长度为0的时候要进行处理
					{
						handler.sendEmptyMessage(3);
					}
				}
			} 
			else
			{
				handler.sendEmptyMessage(3);
			}
		} 
		else 
		{
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * 解析数据
	 * @param result 待解析的数据
	 * @return List 解析成功保存的数据，解析失败返回null
	 */
	private List<Answer> parseMyAnswer(String result)
	{
		List<Answer> qas = new ArrayList<Answer>();
		try {
			JSONObject jd = new JSONObject(result);
			// getJSONArray throws when the key is missing or is not an array, so the method
			// returns null.
			JSONArray ja = jd.getJSONArray("sonFaqList");
			int length = ja.length();
			for (int i = 0; i < length; i++)
			{
				Answer qa = new Answer();
				JSONObject jo = (JSONObject)ja.opt(i);
				// Unlike the question parsers, one bad item discards the whole list: the
				// JSONException skips the return of qas and null is returned.
				qa.setAnswerId(jo.getInt("faqID"));
				qa.setAnswerContent(jo.getString("answer"));
				qa.setAnswerTime(jo.getString("answerTime"));
				// The teacher id field takes the answerer's name string as it is.
				qa.setTeacherId(jo.getString("answererName"));
				qas.add(qa);
			}
			return qas;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
