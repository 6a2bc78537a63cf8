/*
 * Fetches the free course count as a stream, reads it into one string, parses it as JSON and posts
 * message 4 with a ContentValues whose "count" comes from the reply's "result" key. When no stream
 * comes back, an empty 4 is sent, so the handler gets 4 with a null obj. When reading or parsing
 * fails, no message is sent.
 */
package com.obdera.g12e.faq.phone.task;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class FreeCourseCountTask extends AsyncTask<Map<String, String>, Void, InputStream>
{
	private Handler handler;
	
	public FreeCourseCountTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected InputStream doInBackground(Map<String, String>... params)
	{
		InputStream is = HttpUtil.send(Config.getFreeCourseCount(), params[0], "utf-8");
		if(isCancelled() || is == null)
		{
			return null;
		}
		return is;
	}
	
	@Override
	protected void onPostExecute(InputStream result)
	{
		if(result != null)
		{
			ContentValues cv = parseFreeInfo(result);
			if(cv != null)
			{
				Message msg = handler.obtainMessage(4, cv);
				handler.sendMessage(msg);
			}
		}
		else 
		{
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * 解析免费课程数量
	 * @param result
	 * @return {@link ContentValues} 含免费课程数量的信息
	 */
	private ContentValues parseFreeInfo(InputStream result)
	{
		ContentValues c = null;
		try
		{
			String jsonRet = covertStreamToStr(result);
			JSONObject jo = new JSONObject(jsonRet);
			// The ContentValues is made only after the JSON parses, so a reply lacking "result"
			// yields an empty one rather than null.
			c = new ContentValues();
			if(jo.has("result"))
			{
				c.put("count", jo.getString("result"));		
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return c;
	}
	
	/** 将InputStream转换成String */
	private String covertStreamToStr(InputStream is)
	{
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		try 
		{
			// readLine drops line breaks, so a reply split over several lines is joined without
			// them.
			while((line = in.readLine()) != null)
			{
				buffer.append(line);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return buffer.toString();
	}
}
