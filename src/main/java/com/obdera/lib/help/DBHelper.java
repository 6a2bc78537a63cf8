/*
 * Keeps a database file under a folder on external storage. init fixes the path, and hasDB creates
 * the file from the schema asset when it is missing. openDB hands out one shared connection that
 * later callers reuse until closeDB. The class lock serializes creation, opening and closing.
 */
package com.obdera.lib.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obdera.lib.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * SD卡上的数据库：没有时按assets中的建表语句创建，打开一次后共用
 */
public class DBHelper {
	/** 建表语句，每行一条 */
	public static final String SCHEMA = "create_db.sql";
	/** 数据库文件的完整路径 */
	public static String dbPath;
	private static Context context;
	private static SQLiteDatabase db;

	public static void init(Context context, String dbPath, String dbName,
			String logPath, String domain) {
		DBHelper.context = context;
		String folder = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + dbPath;
		DBHelper.dbPath = folder + File.separator + dbName;
		// 重新初始化时关闭之前打开的数据库
		closeDB();
	}

	/**
	 * 数据库文件不存在时创建，返回是否存在
	 */
	public static synchronized boolean hasDB() {
		File file = new File(dbPath);
		if (!file.exists()) {
			FileUtil.createFolder(file.getParent());
			try {
				SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				// All schema lines run in one transaction, so a failing line rolls them all back.
				// The catch below then deletes the file, so the next hasDB call starts over.
				created.beginTransaction();
				try {
					runSchema(context, created);
					created.setTransactionSuccessful();
				} finally {
					created.endTransaction();
					created.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.write("create db failed. e:" + e.toString());
				file.delete();
			}
		}
		return file.exists();
	}

	/**
	 * 执行assets中的建表语句
	 */
	public static void runSchema(Context context, SQLiteDatabase db)
			throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(context
				.getAssets().open(SCHEMA), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Each non-blank line is executed as one complete statement, so a statement split
				// across lines fails.
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 打开的数据库，打不开时为null
	 */
	public static synchronized SQLiteDatabase openDB() {
		// Reopens when the cached connection was closed elsewhere; a failed open returns null, and
		// the next call tries again.
		if (db == null || !db.isOpen()) {
			try {
				db = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				e.printStackTrace();
				db = null;
			}
		}
		return db;
	}

	public static synchronized void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 数据库文件的字节数
	 */
	public static long getDBSize() {
		// Returns zero when the file does not exist.
		return new File(dbPath).length();
	}
}
