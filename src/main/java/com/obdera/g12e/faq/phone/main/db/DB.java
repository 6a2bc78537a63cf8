/*
 * Provides static helpers over a SQLiteDatabase that the caller opens and passes to every method;
 * the class keeps no state between calls. The methods cover an update-version table, notices,
 * stored users and their passwords, help entries, and several usage-log tables pruned by
 * CreateTime. They also include one-off migrations that rewrite download and video rows through
 * AES.encrypt or move text into files. Methods that build a list, map or user close their cursors
 * and return null when nothing matches. Methods that return a Cursor leave closing it to the
 * caller.
 */
package com.obdera.g12e.faq.phone.main.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.obdera.g12e.faq.phone.main.entity.Help;
import com.obdera.g12e.faq.phone.main.entity.Notice;
import com.obdera.g12e.faq.phone.main.entity.User;
import com.obdera.lib.crypto.AES;
import com.obdera.lib.util.FileUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB {
	public static boolean isExistUpdate(SQLiteDatabase dbcde) throws Exception {
		boolean result = false;
		// Counts sqlite_master entries for a table named UpdateTable, so the result is true only
		// once that table exists; readUpdateVer queries the table directly, and this check can
		// guard that call.
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='UpdateTable'";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) > 0) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	public static int readUpdateVer(SQLiteDatabase dbcde) throws Exception {
		// Starts at 0 and stays 0 when UpdateTable has no rows; when there are several rows, only
		// the first row's ver is returned.
		int ver = 0;
		String sql = "select ver from UpdateTable";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			ver = cursor.getInt(cursor.getColumnIndex("ver"));
		}
		cursor.close();
		return ver;
	}

	public static void updateTable(SQLiteDatabase dbcde, String sql)
			throws Exception {
		// Runs the given statement text as it is, with no bound arguments, and passes any SQLite
		// error up to the caller.
		dbcde.execSQL(sql);
	}

	public static List<Notice> readNotice(SQLiteDatabase dbcde, String uid) {
		// Stays null when the user has no notices, so callers get null rather than an empty list.
		List<Notice> notices = null;
		String sql = "select * from NOTICE where uid = ?";
		String[] arg = new String[] { uid };
		Cursor cursor = dbcde.rawQuery(sql, arg);
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			notices = new ArrayList<Notice>();
			do {
				Notice notice = new Notice();
				notice.setId(cursor.getInt(cursor.getColumnIndex("nid")));
				notice.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				notice.setTime(cursor.getString(cursor
						.getColumnIndex("updateTime")));
				notices.add(notice);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return notices;
	}

	public static String readNoticeUpdateTime(SQLiteDatabase dbcde, String uid) {
		// Returned as "" when the user has no notice. Otherwise it is the first row of a
		// descending sort on updateTime, compared the way SQLite compares the stored values.
		String updateTime = "";
		String sql = "select * from NOTICE where uid = ? order by updateTime desc limit 1";
		String[] arg = new String[] { uid };
		Cursor cursor = dbcde.rawQuery(sql, arg);
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		}
		cursor.close();
		return updateTime;
	}

	public static boolean deleteNotice(SQLiteDatabase dbcde, String uid) {
		String whereClause = "uid= ?";
		String[] arg = new String[] { uid };
		int result = dbcde.delete("NOTICE", whereClause, arg);
		// True when at least one NOTICE row for the uid was removed; also false when there was
		// nothing to delete.
		return result != 0 ? true : false;
	}

	public static void inserNotice(SQLiteDatabase dbcde, int nid, String uid,
			String content, String updateTime) {
		String sql = "insert into NOTICE(nid,uid,content,updateTime)  values (?,?,?,?)";
		// An Object array lets nid bind as an integer while the other values bind as text, in the
		// insert's column order.
		Object[] obj = new Object[] { nid, uid, content, updateTime };
		dbcde.execSQL(sql, obj);
	}

	public static Cursor readUser(SQLiteDatabase dbcde, String id)
			throws Exception {
		// A null id skips the query and returns a null cursor; for any other id, the caller must
		// close the returned cursor.
		Cursor cursor = null;
		if (id != null) {
			String sql = "select _id,UserName,UserPsw from User where _id = ?";
			cursor = dbcde.rawQuery(sql, new String[] { id });
		}
		return cursor;
	}

	public static Cursor readUser(SQLiteDatabase dbcde) throws Exception {
		String sql = "select _id,UserName,UserPsw from User";
		// The caller owns this cursor and must close it.
		return dbcde.rawQuery(sql, null);
	}

	public static List<User> readUsers(SQLiteDatabase dbcde) {
		List<User> users = null;
		String sql = "select _id,UserName,UserPsw from User";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			users = new ArrayList<User>();
			do {
				User user = new User();
				// Columns are read by position, so these indexes must follow the select list order
				// _id, UserName, UserPsw; _id is read as text.
				user.setUid(cursor.getString(0));
				user.setName(cursor.getString(1));
				user.setPsw(cursor.getString(2));
				users.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return users;
	}

	public static User readLastUser(SQLiteDatabase dbcde) {
		User user = null;
		// Picks the row with the greatest LastLoginTime, the value updateLastLoginTime writes;
		// returns null when USER is empty.
		String sql = "select _id,UserName,UserPsw from USER order by LastLoginTime desc limit 1";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			user = new User();
			user.setUid(cursor.getString(0));
			user.setName(cursor.getString(1));
			user.setPsw(cursor.getString(2));
		}
		cursor.close();
		return user;
	}

	public static List<Help> readHelps(SQLiteDatabase dbcde) {
		List<Help> helps = null;
		// Follows the readUsers pattern: positional columns in select order, and null when HELP
		// has no rows.
		String sql = "select _id,title,content from HELP";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			helps = new ArrayList<Help>();
			do {
				Help help = new Help();
				help.setId(cursor.getInt(0));
				help.setTitle(cursor.getString(1));
				help.setContent(cursor.getString(2));
				helps.add(help);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return helps;
	}

	public static void encryptPsw(SQLiteDatabase dbcde, String key)
			throws SQLiteDiskIOException, SQLException, Exception {
		String sql = "select _id,UserPsw from User";
		Cursor cursor = dbcde.rawQuery(sql, null);
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					// _id is read as an int and turned back into text for the lookups, e.g. 7
					// becomes "7".
					String uid = String.valueOf(cursor.getInt(cursor
							.getColumnIndex("_id")));
					String psw = cursor.getString(cursor
							.getColumnIndex("UserPsw"));
					// hasPsw runs a second query for each row, so a row whose stored password is
					// exactly "" is left unchanged.
					if (hasPsw(dbcde, uid)) {
						// updateUser catches and prints its own errors, so a failed row keeps its
						// old value and the loop continues.
						updateUser(dbcde, uid, AES.encrypt(key, psw));
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// The finally block closes the cursor even when AES.encrypt or a query throws partway
			// through; rows already updated stay updated.
			cursor.close();
		}
	}

	public static boolean deleteUser(SQLiteDatabase dbcde, String id)
			throws Exception {
		String whereClause = "_id= ?";// 要删除的数据
		String[] arg = new String[] { id };
		int result = dbcde.delete("User", whereClause, arg);
		return result != 0 ? true : false;
	}

	public static boolean hasUser(SQLiteDatabase dbcde, String id) {
		boolean has = false;
		String sql = "select _id from User where _id = ?";
		// A null id is bound as an empty string, and any query error is printed and reported as
		// false.
		String[] arg = new String[] { id == null ? "" : id };
		try {
			Cursor cursor = dbcde.rawQuery(sql, arg);
			if (cursor != null && cursor.getCount() > 0) {
				has = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return has;
	}

	public static boolean hasPsw(SQLiteDatabase dbcde, String uid)
			throws Exception {
		boolean has = false;
		String sql = "select _id,UserPsw from User where _id = ?";
		String[] arg = new String[] { uid };
		Cursor cursor = dbcde.rawQuery(sql, arg);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			// getString returns null for a NULL column and "".equals(null) is false, so a NULL
			// UserPsw also counts as having a password.
			if (!"".equals(cursor.getString(cursor.getColumnIndex("UserPsw")))) {
				has = true;
			}
		}
		cursor.close();
		return has;
	}

	public static void insertUser(SQLiteDatabase dbcde, String UserID,
			String UserName, String UserPsw) {
		String sql = "insert into User(_id,UserName,UserPsw)  values (?,?,?)";
		String[] obj = new String[] { UserID, UserName, UserPsw };
		dbcde.execSQL(sql, obj);
	}

	public static void updateUser(SQLiteDatabase dbcde, String UserID,
			String UserPsw) {
		String sql = "update User set UserPsw =? where _id = ?";
		try {
			dbcde.execSQL(sql, new String[] { UserPsw, UserID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void updateLastLoginTime(SQLiteDatabase dbcde, String userId,
			String lastLoginTime) {
		String[] arg = { lastLoginTime, userId };
		String sql = "update User set LastLoginTime = ? where _id = ?";
		// Sets the value readLastUser sorts on; no row changes when userId is not stored.
		dbcde.execSQL(sql, arg);
	}

	public static void encryptCware_InnerListVideo(SQLiteDatabase dbcde,
			String key) throws SQLiteDiskIOException, SQLException, Exception {
		// Replaces every row's videourl and audiourl with the output of AES.encrypt under the
		// given key. Nothing marks a row as done, so each call transforms the current values
		// again.
		String sql = "select _id,videourl,audiourl,InnerCwareID from Cware_InnerListVideo";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0
				&& cursor.moveToFirst()) {
			String videourl;
			String audiourl;
			do {
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				videourl = cursor.getString(cursor.getColumnIndex("videourl"));
				audiourl = cursor.getString(cursor.getColumnIndex("audiourl"));
				videourl = AES.encrypt(key,videourl);
				audiourl = AES.encrypt(key, audiourl);
				String InnerCwareID = cursor.getString(cursor.getColumnIndex("InnerCwareID"));
				Object[] obj = { videourl, audiourl, _id,InnerCwareID };
				// The update matches on both _id and InnerCwareID, the pair read from the current
				// row.
				sql = "update Cware_InnerListVideo set videourl=?,audiourl=? where _id=? and InnerCwareID =?";
				dbcde.execSQL(sql, obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Moves each download's Paper and TimeList text into files and stores the file paths in those
	 * columns instead; a NULL text is written as an empty file. Rows with a null or empty Path are
	 * skipped and keep their text. A second run would encrypt the stored path string.
	 */
	public static void separatePaperAndTime(SQLiteDatabase dbcde, String key)
			throws SQLiteDiskIOException, SQLException, Exception {
		String sql = "select _id,CwareID,Path,Paper,TimeList,Uid,Type,IsDownload from Download";
		Cursor cursor = dbcde.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			// i counts every row read, including skipped ones, so the pause below fires only when
			// the 50th, 100th and later such rows have a Path.
			int i = 0;
			if (cursor.moveToFirst()) {
				do {
					i++;
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String CwareID = cursor.getString(cursor
							.getColumnIndex("CwareID"));
					String Path = cursor.getString(cursor.getColumnIndex("Path"));
					String Paper = cursor.getString(cursor.getColumnIndex("Paper"));
					String TimeList = cursor.getString(cursor
							.getColumnIndex("TimeList"));
					if (Path != null && !Path.equals("")) {
						// Keeps the directory part, including the last slash, e.g. "/sd/c/v.mp4"
						// becomes "/sd/c/". A Path with no slash gives "", and the files are named
						// paper.xml and timepoint.xml with no folder.
						Path = Path.substring(0, Path.lastIndexOf("/") + 1);
						FileUtil.createFolder(Path);
						// Only Paper goes through AES.encrypt; TimeList is written below as plain
						// text.
						String lastPaper = AES.encrypt(key, Paper == null ? "" : Paper);
						FileOutputStream f = new FileOutputStream(Path
								+ "paper.xml");
						try {
							// getBytes uses the platform default charset.
							f.write(lastPaper.getBytes());
						} finally {
							f.close();
						}
						FileOutputStream f1 = new FileOutputStream(Path
								+ "timepoint.xml");
						try {
							f1.write((TimeList == null ? "" : TimeList).getBytes());
						} finally {
							f1.close();
						}
						// The two columns receive the file paths, and the update matches the row
						// by both _id and CwareID.
						Object[] obj = { Path + "paper.xml",
								Path + "timepoint.xml", _id, CwareID };
						sql = "update Download set Paper=?,TimeList=? where _id=? and CwareID =?";
						dbcde.execSQL(sql, obj);
						if (i % 50 == 0) {
							// Sleeps one second after every 50th counted row, which adds time to
							// the whole migration.
							Thread.sleep(1000);
						}
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
	}

	public static void insertUseInfo(SQLiteDatabase dbcde, String Time,
			String Type, String CreateTime, String UID) throws Exception {
		String[] arg = new String[] { Time, Type, CreateTime, UID };
		String sql = "insert into UseInfo (Time,Type,CreateTime,UID) values (?,?,?,?)";
		dbcde.execSQL(sql, arg);
	}

	public static Cursor readUseInfo(SQLiteDatabase dbcde) throws Exception {
		// Returns every UseInfo row unfiltered; closing the cursor is left to the caller.
		String sql = "select _id,Time,Type,CreateTime,UID from UseInfo ";
		Cursor cursor = dbcde.rawQuery(sql, null);
		return cursor;
	}

	public static void deleteUseInfo(SQLiteDatabase dbcde, String Time)
			throws Exception {
		String[] arg = new String[] { Time == null ? "" : Time };
		// Deletes every row whose CreateTime compares at or below the given value under SQLite's
		// ordering; a null value is bound as "".
		String sql = "delete from UseInfo where CreateTime <= ?";
		dbcde.execSQL(sql, arg);
	}

	public static void insertLoginInfo(SQLiteDatabase dbcde, String CreateTime,
			String UID) {
		String[] arg = new String[] { CreateTime, UID };
		String sql = "insert into LoginInfo (CreateTime,UID) values (?,?)";
		dbcde.execSQL(sql, arg);
	}

	public static Cursor readLoginInfo(SQLiteDatabase dbcde) throws Exception {
		String sql = "select _id,CreateTime,UID from LoginInfo ";
		Cursor cursor = dbcde.rawQuery(sql, null);
		return cursor;
	}

	public static void deleteLoginInfo(SQLiteDatabase dbcde, String CreateTime)
			throws Exception {
		String[] arg = new String[] { CreateTime == null ? "" : CreateTime };
		// Applies the same pruning rule as deleteUseInfo to LoginInfo.
		String sql = "delete from LoginInfo where CreateTime <= ?";
		dbcde.execSQL(sql, arg);
	}

	public static void insertHistoryInfo(SQLiteDatabase dbcde, String VideoID,
			String SubjectID, int Time, String CreateTime, String UID,
			String Type) throws Exception {
		// The array follows the insert's column list, not the parameter order: UID goes third and
		// CreateTime fourth, and Time, an int, binds as an integer.
		Object[] arg = new Object[] { VideoID, SubjectID, UID, CreateTime,
				Time, Type };
		String sql = "insert into historyinfo (VideoID,SubjectID,UID,CreateTime,Time,Type) values (?,?,?,?,?,?)";
		dbcde.execSQL(sql, arg);
	}

	public static Cursor readHistoryInfo(SQLiteDatabase dbcde) throws Exception {
		String sql = "select _id,VideoID,SubjectID,UID,CreateTime,Time,Type from historyinfo";
		Cursor cursor = dbcde.rawQuery(sql, null);
		return cursor;
	}

	public static void deleteHistoryInfo(SQLiteDatabase dbcde, String CreateTime)
			throws Exception {
		String[] arg = new String[] { CreateTime == null ? "" : CreateTime };
		String sql = "delete from historyinfo where CreateTime <= ?";
		dbcde.execSQL(sql, arg);
	}

	/**
	 * 在历史记录中获取cwareid
	 */
	public static Map<String, String> getHistoryCwares(SQLiteDatabase dbcde,
			String uid) {
		// Maps each CwareID in the user's history to its CwareName from Cware. History rows with
		// no matching Cware row are dropped by the inner join, and a repeated id keeps the last
		// name put.
		String sql = "select distinct(CwareID) as CwareID,b.CwareName from history as a join Cware as b on a.CwareID = b._id where Uid = ?";
		String[] arg = new String[] { uid };
		Cursor cursor = dbcde.rawQuery(sql, arg);
		// Stays null when nothing matches.
		Map<String, String> cwareIds = null;
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			cwareIds = new HashMap<String, String>();
			do {
				cwareIds.put(cursor.getString(0), cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return cwareIds;
	}

	public static void insertDownloadInfo(SQLiteDatabase dbcde, String VideoID,
			String SubjectID, String Type, String CreateTime, String Time,
			String UID) throws Exception {
		// Parameters arrive as VideoID, SubjectID, Type, CreateTime, Time, UID, but the array
		// reorders them to the column list starting with UID; Time is text here, unlike in
		// insertHistoryInfo.
		String[] arg = new String[] { UID, SubjectID, VideoID, CreateTime,
				Time, Type };
		String sql = "insert into DownloadInfo (UID,SubjectID,VideoID,CreateTime,Time,Type) values(?,?,?,?,?,?)";
		dbcde.execSQL(sql, arg);
	}

	public static Cursor readDownloadInfo(SQLiteDatabase dbcde)
			throws Exception {
		String sql = "select _id,UID,SubjectID,VideoID,CreateTime,Time,Type from DownloadInfo";
		Cursor cursor = dbcde.rawQuery(sql, null);
		return cursor;
	}

	public static void deleteDownloadInfo(SQLiteDatabase dbcde,
			String CreateTime) throws Exception {
		String[] arg = new String[] { CreateTime == null ? "" : CreateTime };
		String sql = "delete from DownloadInfo where CreateTime <= ?";
		dbcde.execSQL(sql, arg);
	}

	public static void insertImportInfo(SQLiteDatabase dbcde, String VideoID,
			String SubjectID, String Type, String CreateTime, String Time,
			String UID) throws Exception {
		// Uses the same reordering as insertDownloadInfo, written to importInfo.
		String[] arg = new String[] { UID, SubjectID, VideoID, CreateTime,
				Time, Type };
		String sql = "insert into importInfo (UID,SubjectID,VideoID,CreateTime,Time,Type) values(?,?,?,?,?,?)";
		dbcde.execSQL(sql, arg);
	}

	public static Cursor readImportInfo(SQLiteDatabase dbcde) throws Exception {
		String sql = "select _id,UID,SubjectID,VideoID,CreateTime,Time,Type from importInfo";
		Cursor cursor = dbcde.rawQuery(sql, null);
		return cursor;
	}

	public static void deleteImportInfo(SQLiteDatabase dbcde, String CreateTime)
			throws Exception {
		// Uses the same CreateTime pruning as the other delete methods, with null bound as "".
		String[] arg = new String[] { CreateTime == null ? "" : CreateTime };
		String sql = "delete from importInfo where CreateTime <= ?";
		dbcde.execSQL(sql, arg);
	}

}
