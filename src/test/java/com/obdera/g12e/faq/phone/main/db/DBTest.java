/*
 * Tests the database helpers on the database the app creates when it starts, so each test launches
 * the app first. Rows go in through the helpers or through raw SQL and are read back with the
 * helpers and plain cursors. This checks filtering, deletion cutoffs, joins, encryption and moving
 * content out into files.
 */
package com.obdera.g12e.faq.phone.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.lib.crypto.AES;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class DBTest extends AppTest {

	/**
	 * Returns the row count and closes the cursor, so a query result can be passed in inline.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void noticesAndHelps() {
		startApp();
		SQLiteDatabase db = db();
		DB.inserNotice(db, 1, "1001", "停课通知", "2012-09-01 10:00:00");
		DB.inserNotice(db, 2, "1001", "开课通知", "2012-09-05 10:00:00");
		assertEquals(2, DB.readNotice(db, "1001").size());
		// With two notices for the same id, the later update time is the one returned.
		assertEquals("2012-09-05 10:00:00", DB.readNoticeUpdateTime(db, "1001"));
		assertTrue(DB.deleteNotice(db, "1001"));
		// After deletion the reader gives null rather than an empty list, and the update time
		// falls back to an empty string.
		assertNull(DB.readNotice(db, "1001"));
		assertEquals("", DB.readNoticeUpdateTime(db, "1001"));

		// An empty HELP table likewise reads back as null.
		assertNull(DB.readHelps(db));
		db.execSQL("insert into HELP (title, content) values (?, ?)", new Object[] { "如何提问", "选择课程后提问" });
		assertEquals(1, DB.readHelps(db).size());
	}

	@Test
	public void usageRecordsAreDeletedUpToTheirCutoff() throws Exception {
		startApp();
		SQLiteDatabase db = db();
		String t1 = "2012-09-01 10:00:00", t2 = "2012-09-02 10:00:00";
		for (String t : new String[] { t1, t2 }) {
			DB.insertUseInfo(db, "30", "1", t, "1001");
			DB.insertLoginInfo(db, t, "1001");
			DB.insertHistoryInfo(db, "7", "3", 30, t, "1001", "0");
			DB.insertDownloadInfo(db, "7", "3", "0", t, "30", "1001");
			DB.insertImportInfo(db, "7", "3", "0", t, "30", "1001");
		}
		// Each table got one row at t1 and one at t2; deleting with cutoff t1 removes the t1 row
		// and keeps the t2 row, leaving a count of 1.
		DB.deleteUseInfo(db, t1);
		DB.deleteLoginInfo(db, t1);
		DB.deleteHistoryInfo(db, t1);
		DB.deleteDownloadInfo(db, t1);
		DB.deleteImportInfo(db, t1);
		assertEquals(1, count(DB.readUseInfo(db)));
		assertEquals(1, count(DB.readLoginInfo(db)));
		assertEquals(1, count(DB.readDownloadInfo(db)));
		assertEquals(1, count(DB.readImportInfo(db)));
		Cursor history = DB.readHistoryInfo(db);
		history.moveToFirst();
		assertEquals("7", history.getString(history.getColumnIndex("VideoID")));
		assertEquals(30, history.getInt(history.getColumnIndex("Time")));
		assertEquals(t2, history.getString(history.getColumnIndex("CreateTime")));
		history.close();

		db.execSQL("insert into Cware (_id, CwareName) values (9, '基础班')");
		db.execSQL("insert into history (CwareID, Uid) values (9, 1001)");
		// The map is keyed by the Cware _id as a string and is reached through the history row for
		// user 1001.
		Map<String, String> cwares = DB.getHistoryCwares(db, "1001");
		assertEquals("基础班", cwares.get("9"));
	}

	@Test
	public void versionOneHelpersEncryptUrlsAndMovePapersToFiles() throws Exception {
		startApp();
		SQLiteDatabase db = db();
		assertTrue(DB.isExistUpdate(db));
		db.execSQL("insert into Cware_InnerListVideo (_id, InnerCwareID, videourl, audiourl) values (1, 10, 'http://v', 'http://a')");
		// Both URL columns are rewritten in place, and decrypting them with the same key k gives
		// back the plain values.
		DB.encryptCware_InnerListVideo(db, "k");
		Cursor c = db.rawQuery("select videourl, audiourl from Cware_InnerListVideo", null);
		c.moveToFirst();
		assertEquals("http://v", AES.decrypt("k", c.getString(0)));
		assertEquals("http://a", AES.decrypt("k", c.getString(1)));
		c.close();

		String dir = Environment.getExternalStorageDirectory() + "/g12e_qa/download/9/";
		db.execSQL("insert into Download (CwareID, Path, Paper, TimeList) values (9, ?, '<paper/>', '<time/>')",
				new Object[] { dir + "v.mp4" });
		db.execSQL("insert into Download (CwareID, Path, Paper, TimeList) values (8, null, '<p/>', '<t/>')");
		db.execSQL("insert into Download (CwareID, Path, Paper, TimeList) values (10, ?, '<paper/>', null)",
				new Object[] { dir + "10/v.mp4" });
		// Three rows cover the cases: CwareID 8 has no Path, 9 has a file in dir, and 10 has a
		// file in a subfolder and no TimeList.
		DB.separatePaperAndTime(db, "k");
		c = db.rawQuery("select Paper, TimeList from Download order by CwareID", null);
		c.moveToFirst();
		// Sorted by CwareID, the row without a Path keeps its inline Paper.
		assertEquals("<p/>", c.getString(0));
		c.moveToNext();
		// Paper is replaced by the path of paper.xml in the Path's folder, and that file holds the
		// encrypted text; TimeList becomes the path of a file holding the plain text.
		assertEquals(dir + "paper.xml", c.getString(0));
		assertEquals("<paper/>", AES.decrypt("k", new String(Files.readAllBytes(new File(dir + "paper.xml").toPath()))));
		assertEquals("<time/>", new String(Files.readAllBytes(new File(c.getString(1)).toPath())));
		c.moveToNext();
		// A null TimeList still gets a file, of length zero.
		assertEquals(0, new File(c.getString(1)).length());
		c.close();
	}
}
