/*
 * Sends device info, error reports, feedback and usage time to an analytics server through
 * Utils.uploadData. Each request carries a time stamp and an MD5 hash of that stamp followed by
 * Config.PERSONAL_KEY. Error logs that cannot be sent are appended to a JSON array in a local file
 * under the app's files directory. A later uploadBaseInfo call sends that file and deletes it once
 * the upload succeeds. File reads, rewrites and the delete check all hold the CDELAnalytic class
 * lock, through the static synchronized methods and the synchronized block.
 */
package com.obdera.analytic;

import android.content.Context;
import android.widget.Toast;

import com.obdera.analytic.view.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDELAnalytic {
	/**
	 * 上传手机信息
	 * 
	 * @param context
	 *            上下文
	 */
	public static void uploadBaseInfo(final Context context) {
		// A null context returns before the crash handler is registered or anything is sent.
		if (context == null)
			return;
		try {
			Crash crashHandler = Crash.getInstance();
			// The crash handler is registered even when there is no network, so it is in place
			// either way.
			crashHandler.init(context);// 注册App异常崩溃处理器
			// With no network nothing is sent, and any stored log file stays until a later call
			// finds a network.
			if (Utils.detectNetworkAvailable(context)) {
				new Thread() {
					@Override
					public void run() {
						// This one map serves both uploads below: time, pkey and appkey carry over
						// to the log upload, which overwrites content and adds deviceid.
						HashMap<String, String> params = new HashMap<String, String>();
						String time = Utils.getDate(new Date());
						params.put("time", time);
						// The key itself is never sent, only the hash of the time string followed
						// by the key. For time string T, pkey is MD5(T + key), so the value
						// changes with every new time.
						String pkey = Utils.getMD5(time + Config.PERSONAL_KEY);
						params.put("pkey", pkey);
						String appkey = Utils.getAppKey(context);
						params.put("appkey", appkey);
						String content = getBaseInfoJson(context);
						// getBaseInfoJson returns null when building its JSON fails; base info is
						// then skipped, but the stored log is still sent.
						if (content != null && !"".equals(content)) {
							params.put("content", content);
							Utils.uploadData(Config.URL + Config.URL_UPLOAD_BASEINFO, params, "UTF-8");
						}
						// This is the same file that writeLocalLogJson fills with reports that
						// failed to send.
						File file = new File(context.getFilesDir(), Config.LOCAL_LOG_FILENAME);
						if (file.exists()) {
							String deviceid = Utils.getDeviceID(context);
							// The Android ID stands in when no device ID can be read; the same
							// fallback is used by every upload here.
							if (deviceid == null || deviceid.equals("")) {
								deviceid = Utils.getAndroidID(context);
							}
							params.put("deviceid", deviceid);
							// The stored array is wrapped as {"logs":[...]}, or the result is ""
							// if the file cannot be read or parsed. A "" result is still posted.
							String content1 = getLocalLogJson(file);
							params.put("content", content1);
							boolean f = Utils.uploadData(Config.URL + Config.URL_UPLOAD_LOG, params, "UTF-8");
							// The stored log is deleted only after a successful upload, so failed
							// uploads are retried on the next call. Logs stored during the upload
							// keep the file for the next call.
							synchronized (CDELAnalytic.class) {
								if (f && content1.equals(getLocalLogJson(file)))
									file.delete();
							}
						}
					}
				}.start();
			}
		} catch (Exception e) {
			// Only failures from registering the handler or starting the thread land here.
			// Exceptions inside run() happen on the new thread and are not caught by this block.
			e.printStackTrace();
		}
	}

	/**
	 * 上传报错日志
	 * 
	 * @param context
	 *            上下文
	 * @param report
	 *            报错日志
	 */
	public static void uploadLog(final Context context, final String report) {
		// An empty report is dropped without being stored locally.
		if (context == null || "".equals(report))
			return;
		// The entry is built on the calling thread before any upload starts. Its createtime is
		// therefore the moment of the call, and the stored entry on failure is the same object.
		final JSONObject jObject = getLogJSONObject(context, report);
		try {
			if (Utils.detectNetworkAvailable(context)) {
				new Thread() {
					@Override
					public void run() {
						HashMap<String, String> params = new HashMap<String, String>();
						String time = Utils.getDate(new Date());
						params.put("time", time);
						String pkey = Utils.getMD5(time + Config.PERSONAL_KEY);
						params.put("pkey", pkey);
						String deviceid = Utils.getDeviceID(context);
						if (null == deviceid || "".equals(deviceid)) {
							deviceid = Utils.getAndroidID(context);
						}
						params.put("deviceid", deviceid);
						String appkey = Utils.getAppKey(context);
						params.put("appkey", appkey);
						// The single entry is wrapped as {"logs":[entry]}, the same shape
						// getLocalLogJson produces for the stored array.
						String content = getLogJson(context, jObject);
						params.put("content", content);
						boolean f = Utils.uploadData(Config.URL + Config.URL_UPLOAD_LOG, params, "UTF-8");
						if (!f) {// 上传错误日志到网络失败，存储到本地
							writeLocalLogJson(context, jObject);
						}
					}
				}.start();
			} else {// 没有网络，直接存储日志到本地
				writeLocalLogJson(context, jObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeLocalLogJson(context, jObject);// 保存日志到本地
		}
	}

	/**
	 * 反馈提交
	 * 
	 * @param context
	 *            上下文
	 * @param email
	 *            邮箱
	 * @param content
	 *            内容
	 */
	public static void uploadFeedback(Context context, String email, String content) {
		try {
			if (!"".equals(content) && context != null) {
				if (Utils.detectNetworkAvailable(context)) {
					HashMap<String, String> params = new HashMap<String, String>();
					String time = Utils.getDate(new Date());
					params.put("time", time);
					String pkey = Utils.getMD5(time + Config.PERSONAL_KEY);
					params.put("pkey", pkey);
					String deviceid = Utils.getDeviceID(context);
					if (null == deviceid || "".equals(deviceid)) {
						deviceid = Utils.getAndroidID(context);
					}
					params.put("deviceid", deviceid);
					String appkey = Utils.getAppKey(context);
					params.put("appkey", appkey);
					// Unlike the other uploads, feedback also sends the app version and the email
					// as given.
					String appversion = Utils.getVerName(context);
					params.put("version", appversion);
					params.put("email", email);
					params.put("content", content);
					// The upload runs in FeedbackTask; false keeps the current page open after
					// success.
					new FeedbackTask(context, false).execute(params);
				} else {
					MyToast.showAtCenter(context, "网络错误");
				}
			} else {
				MyToast.showAtCenter(context, "参数错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反馈提交然后返回上一页面
	 * 
	 * @param context
	 *            上下文
	 * @param email
	 *            邮箱
	 * @param content
	 *            内容
	 */
	public static void uploadFeedbackWithfinish(Context context, String email, String content) {
		try {
			if (!"".equals(content) && context != null) {
				if (Utils.detectNetworkAvailable(context)) {
					HashMap<String, String> params = new HashMap<String, String>();
					String time = Utils.getDate(new Date());
					params.put("time", time);
					String pkey = Utils.getMD5(time + Config.PERSONAL_KEY);
					params.put("pkey", pkey);
					String deviceid = Utils.getDeviceID(context);
					if (null == deviceid || "".equals(deviceid)) {
						deviceid = Utils.getAndroidID(context);
					}
					params.put("deviceid", deviceid);
					String appkey = Utils.getAppKey(context);
					params.put("appkey", appkey);
					String appversion = Utils.getVerName(context);
					params.put("version", appversion);
					params.put("email", email);
					params.put("content", content);
					// True makes FeedbackTask finish the page after a successful upload, so the
					// context passed here must be an Activity.
					new FeedbackTask(context, true).execute(params);
				} else {
					// This variant shows a plain short Toast, while uploadFeedback uses MyToast
					// centered.
					Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传应用使用时长
	 * 
	 * @param context
	 *            上下文
	 * @param totaltime
	 *            应用使用时长
	 */
	public static void uploadUseTime(final Context context, final long totaltime) {
		try {
			// A zero or negative duration is ignored.
			if (totaltime <= 0 || context == null)
				return;
			if (Utils.detectNetworkAvailable(context)) {
				HashMap<String, String> params = new HashMap<String, String>();
				String time = Utils.getDate(new Date());
				params.put("time", time);
				String pkey = Utils.getMD5(time + Config.PERSONAL_KEY);
				params.put("pkey", pkey);
				String deviceid = Utils.getDeviceID(context);
				if (null == deviceid || "".equals(deviceid)) {
					deviceid = Utils.getAndroidID(context);
				}
				params.put("deviceid", deviceid);
				String appkey = Utils.getAppKey(context);
				params.put("appkey", appkey);
				// The duration is sent as its decimal string; for example, 3600 becomes "3600", in
				// whatever unit the caller used.
				params.put("totaltime", String.valueOf(totaltime));
				// With no network, nothing is stored here for a later retry, unlike error logs.
				new UseTimeTask().execute(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <br>
	 * <b>getBaseInfoJson:获取手机基本信息</b>
	 * <p>
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	private static String getBaseInfoJson(Context context) {
		String deviceid = Utils.getDeviceID(context);
		if (null == deviceid || "".equals(deviceid)) {
			deviceid = Utils.getAndroidID(context);
		}
		String version = Utils.getPhoneVersion(context);
		String brand = Utils.getBrandModel(context);
		String resolution = Utils.getResolution(context);
		String network = Utils.getNetWork(context);
		String runtime = Utils.getDate(new Date());
		String operatorer = Utils.getOperator(context);
		String appversion = Utils.getVerName(context);
		// Produces {"phone":{deviceid, platform, version, brand, resolution}, "apprun":{network,
		// runtime, operatorer, appversion}}. runtime is the current time.
		JSONObject jObject = new JSONObject();
		try {
			JSONObject jPhone = new JSONObject();
			jPhone.put("deviceid", deviceid);
			jPhone.put("platform", "1");
			jPhone.put("version", version);
			jPhone.put("brand", brand);
			jPhone.put("resolution", resolution);
			jObject.put("phone", jPhone);
			JSONObject jAppRun = new JSONObject();
			jAppRun.put("network", network);
			jAppRun.put("runtime", runtime);
			jAppRun.put("operatorer", operatorer);
			jAppRun.put("appversion", appversion);
			jObject.put("apprun", jAppRun);
		} catch (Exception e) {
			e.printStackTrace();
			// Null signals failure, and uploadBaseInfo checks for it before sending.
			return null;
		}
		return jObject.toString();
	}

	/**
	 * <br>
	 * <b>getLogJson:获取错误日志json字符串</b>
	 * <p>
	 * 
	 * @param context
	 * @param jObject
	 * @return
	 */
	private static String getLogJson(Context context, JSONObject jObject) {
		JSONObject jObject1 = new JSONObject();
		try {
			JSONArray jArray = new JSONArray();
			jArray.put(jObject);
			jObject1.put("logs", jArray);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure "" is returned, and uploadLog still posts it as content.
			return "";
		}
		return jObject1.toString();
	}

	/**
	 * <br>
	 * <b>getLogJSONObject:获取错误日志json</b>
	 * <p>
	 * 
	 * @param context
	 * @param report
	 * @return
	 */
	private static JSONObject getLogJSONObject(Context context, String report) {
		String appversion = Utils.getVerName(context);
		String createtime = Utils.getDate(new Date());
		JSONObject jObject = new JSONObject();
		// If a put throws, the object is returned with only the fields set before the failure.
		try {
			jObject.put("version", appversion);
			jObject.put("createtime", createtime);
			jObject.put("report", report);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	/**
	 * <br>
	 * <b>getLocalLogJson:把本地日志内容转化为json字符串</b>
	 * <p>
	 * 
	 * @param file
	 *            本地日志文件
	 * @return
	 */
	private static synchronized String getLocalLogJson(File file) {
		// Synchronized on the class, so it never reads the file while writeLocalLogJson is
		// rewriting it.
		JSONObject jObject = new JSONObject();
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// The loop ends when read returns -1 at end of file.
			while ((len = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			fis.close();
			// Bytes are decoded with the platform default charset, the same one getBytes() uses
			// when writeLocalLogJson writes.
			JSONArray jArray = new JSONArray(new String(baos.toByteArray()));
			baos.close();
			jObject.put("logs", jArray);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as content that is not a JSON array, yields "".
			return "";
		}
		return jObject.toString();
	}

	/**
	 * <br>
	 * <b>writeLocalLogJson:上传不成功的错误日志存储到本地</b>
	 * <p>
	 * 
	 * @param context
	 * @param jObject
	 */
	private static synchronized void writeLocalLogJson(Context context, JSONObject jObject) {
		// Read-modify-write: the whole array is loaded, the new log appended and the file
		// rewritten, so the file always holds a single JSON array. Synchronized, so concurrent
		// calls each keep their log.
		try {
			File file = new File(context.getFilesDir(), Config.LOCAL_LOG_FILENAME);
			JSONArray jArray = null;
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = fis.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
				}
				fis.close();
				// If the existing content is not a JSON array, parsing throws and the outer catch
				// drops the new entry.
				jArray = new JSONArray(new String(baos.toByteArray()));
				baos.close();
			} else {
				file.createNewFile();
				jArray = new JSONArray();
			}
			// Example: a file holding [A] and a new entry B is rewritten as [A,B].
			jArray.put(jObject);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(jArray.toString().getBytes());
			} finally {
				// The stream is closed even if the write throws; that exception then reaches the
				// outer catch.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
