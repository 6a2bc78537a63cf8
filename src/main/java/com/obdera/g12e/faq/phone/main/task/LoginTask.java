package com.obdera.g12e.faq.phone.main.task;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.util.HttpUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Posts the login result to the handler: what 0 with a ContentValues holding code, uid and sid, or
 * 7 when no response stream came back or it could not be parsed.
 */
public class LoginTask extends AsyncTask<Map<String, String>, Void, InputStream>
{
	private Handler handler;
	public LoginTask(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	protected InputStream doInBackground(Map<String, String>... params)
	{
		InputStream is =  HttpUtil.send(Config.getLoginInterface(), params[0], "utf-8");
		// Null stands for both no response and cancellation.
		if(isCancelled() || is == null)
			return null;
		return is;
	}
	
	@Override
	protected void onPostExecute(InputStream result)
	{
		if(result !=null) {
			ContentValues value = parseUser(result);
			// If parsing yields null, the login failed.
			if(value !=null)
			{
				Message msg = handler.obtainMessage(0, value);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(7);
			}
		} else {
			handler.sendEmptyMessage(7);
		}
	}
	
	/**
	 * 解析xml得到用户信息
	 * @param result
	 * @return
	 */
	private ContentValues parseUser(InputStream result)
	{
		ContentValues value = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(result, "UTF-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so the puts below always have a map to
					// write to.
					value =new ContentValues();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively, and the ssouid value is stored under the
					// key "uid".
					if(parser.getName().equalsIgnoreCase("code")) {
						value.put("code", parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("ssouid")) {
						value.put("uid", parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("sid")) {
						value.put("sid", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse error, the keys read before the failure are dropped.
			return null;
		}
		return value;
	}
}
