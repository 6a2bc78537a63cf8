/*
 * Handles app updates. downFile streams the APK from updateUrl/apkName to the external-storage
 * root on a worker thread and reports through the handler. startUpdate then hands that same file
 * to the package installer. updateTable brings the database schema in line with the schema asset.
 */
package com.obdera.lib.update;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.obdera.lib.help.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 数据库升级和APK升级
 */
public class Updater {
	private Activity activity;
	private Handler handler;
	private String updateUrl;
	private String apkName;
	/** "1"为强制升级，未知时为null */
	private String isForce;

	public Updater(Activity activity, Handler handler, String updateUrl,
			String updateName, String apkName) {
		this.activity = activity;
		this.handler = handler;
		this.updateUrl = updateUrl;
		this.apkName = apkName;
	}

	/**
	 * 把旧版数据库补齐建表语句中的表，并把UpdateTable的版本设为当前版本。
	 * 在调用者的事务中执行。
	 */
	public void updateTable() throws Exception {
		SQLiteDatabase db = DBHelper.openDB();
		// Every row is removed before the schema runs again. Schema lines that fail on existing
		// tables throw out to the caller, whose transaction decides whether the delete stands.
		db.delete("UpdateTable", null, null);
		DBHelper.runSchema(activity, db);
	}

	/**
	 * 下载APK到SD卡，成功向handler发1，失败发2
	 */
	public void downFile() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							updateUrl + "/" + apkName).openConnection();
					conn.setConnectTimeout(10 * 1000);
					// Only 200 counts; any other code, a timeout or an IO error ends in message 2.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("http " + conn.getResponseCode());
					}
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile());
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * 用安装程序打开下载的APK
	 */
	public void startUpdate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Must run after message 1, since it opens whatever file currently sits at the APK path.
		intent.setDataAndType(Uri.fromFile(apkFile()),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	public String getIsForce() {
		return isForce;
	}

	private File apkFile() {
		return new File(Environment.getExternalStorageDirectory(), apkName);
	}
}
