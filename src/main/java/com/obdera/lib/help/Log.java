/*
 * Appends timestamped lines to a log file, named after the domain, under an external-storage
 * folder; nothing is written before init.
 */
package com.obdera.lib.help;

import android.os.Environment;

import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 写入SD卡上的日志文件
 */
public class Log {
	private static String logFolder;
	private static String logName;

	public static void init(String logPath, String domain) {
		logFolder = logPath;
		logName = domain + ".log";
	}

	/**
	 * 追加一行带时间的日志
	 */
	public static synchronized void write(String msg) {
		if (logFolder == null) {
			return;
		}
		try {
			String folder = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + logFolder;
			FileUtil.createFolder(folder);
			// Opening in append mode keeps earlier lines. The stream is reopened on every call,
			// and any failure is only printed, never thrown to the caller.
			FileOutputStream fos = new FileOutputStream(folder + File.separator
					+ logName, true);
			fos.write((DateUtil.getString(new Date()) + " " + msg + "\n")
					.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
