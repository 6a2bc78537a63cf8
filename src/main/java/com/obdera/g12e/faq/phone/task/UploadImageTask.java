/*
 * Uploads the image file at path together with the form fields in params, signing the URL with the
 * current time and an MD5 key. It then sends 3 with the reply's "result" string, or 4 with a null
 * obj when none can be read.
 */
package com.obdera.g12e.faq.phone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.HttpUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class UploadImageTask extends AsyncTask<Map<String, String>, Void, String>
{
	private Handler handler;
	private String path;
	private boolean isSecond = false;
	
	public UploadImageTask(Handler handler,String path)
	{
		this.handler = handler;
		this.path = path;
	}
	
	@Override
	protected String doInBackground(Map<String, String>... params)
	{ 
		String localTime = DateUtil.getString(new Date());
		String pkey;
		// The key is the MD5 of the formatted time with a fixed suffix, hashed before the spaces
		// are escaped.
		pkey = MD5.getMD5(localTime+"PKEY_SECRET_PLACEHOLDER");
		
		//时间字符串替换，有空格时不能链接作为URL
		localTime = localTime.replace(" ","%20");
		// Only spaces are escaped; any other characters the time format produces go into the URL
		// unchanged.
		String result = HttpUtil.sendWithImage(Config.getFAQPICTUREURLInterface()+"?pkey="+pkey+"&time="+localTime, params[0], path);
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);	
		String  url = parsePictureUrl(result);
		if(url != null) {
			Message msg = handler.obtainMessage(3);
			msg.obj = url;
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage(4);
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}
	
	/** 解析返回的数据 */
	private String parsePictureUrl(String result)
	{
		String msg = null;
		try {
			if(result!=null) 
			{
				// A "result" that appears only inside another value makes getString throw, and the
				// catch leaves msg null.
				if(result.contains("result")) 
				{
					JSONObject json = new JSONObject(result);
					msg = json.getString("result");
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
