package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.main.db.DB;
import com.obdera.lib.crypto.AES;
import com.obdera.lib.crypto.Key;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.help.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Map;

public class LoginActivityTest extends AppTest {

	private LoginActivity login(String name, String psw, int button) {
		LoginActivity activity = launch(LoginActivity.class, new Intent());
		// the user taps into the name field first
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.userNameEditText));
		((EditText) activity.findViewById(R.id.userNameEditText)).setText(name);
		((EditText) activity.findViewById(R.id.pswEditText)).setText(psw);
		activity.findViewById(button).performClick();
		return activity;
	}

	private String key() {
		return Key.getKeyAndroidId(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startPostsBaseInfoMakesTheDatabaseAndPrefillsTheLastUser() throws Exception {
		waitFor(() -> server.records().stream().anyMatch(r -> r.get("path").endsWith("/UploadServlet")));
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		LoginActivity first = launch(LoginActivity.class, new Intent());
		assertTrue(new File(sd + "/g12e_qa/db/data.db").exists());
		assertTrue(new File(sd + "/g12e_qa/image/.nomedia").isDirectory());
		// MEDIA_MOUNTED is the system's protected broadcast, which an app may not send
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())));
		assertEquals("", ((EditText) first.findViewById(R.id.userNameEditText)).getText().toString());
		assertEquals(2, DB.readUpdateVer(DBHelper.openDB()));

		DB.insertUser(DBHelper.openDB(), "1001", "student1", AES.encrypt(key(), "pass123"));
		DB.updateLastLoginTime(DBHelper.openDB(), "1001", "2012-09-01 10:00:00");
		LoginActivity again = launch(LoginActivity.class, new Intent());
		assertEquals("student1", ((EditText) again.findViewById(R.id.userNameEditText)).getText().toString());
		assertEquals("pass123", ((EditText) again.findViewById(R.id.pswEditText)).getText().toString());
	}

	@Test
	public void onlineLoginSavesTheAccountEncryptedAndOpensTheMainScreen() throws Exception {
		LoginActivity activity = login("student1", "pass123", R.id.submitOnlineButton);
		waitFor(() -> toasted(R.string.login_success));
		Intent next = nextStarted(activity);
		assertEquals(FAQMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", app.getUid());
		assertEquals(Config.LOGIN_ONLINE, app.getLoginType());
		assertEquals("1001", Preference.getInstance().readLastUID());
		Cursor c = DB.readUser(DBHelper.openDB(), "1001");
		c.moveToFirst();
		assertNotEquals("pass123", c.getString(2));
		assertEquals("pass123", AES.decrypt(key(), c.getString(2)));
		c.close();
	}

	@Test
	public void onlineLoginRefusalsAndMissingFields() throws Exception {
		login("student1", "wrong", R.id.submitOnlineButton);
		waitFor(() -> toasted(R.string.login_error_auth));
		login("nobody", "pass123", R.id.submitOnlineButton);
		waitFor(() -> toasted(R.string.login_error_nouser));
		LoginActivity empty = login("", "pass123", R.id.submitOnlineButton);
		assertTrue(toasted(R.string.please_input_username));
		login("student1", "", R.id.submitOnlineButton);
		assertTrue(toasted(R.string.please_input_psw));
		assertNull(nextStarted(empty));
		assertNull(DB.readUsers(DBHelper.openDB()));
	}

	@Test
	public void onlineLoginWithNoServerShowsLoginError() {
		withServerDown(() -> {
			login("student1", "pass123", R.id.submitOnlineButton);
			waitFor(() -> toasted(R.string.login_error));
		});
	}

	@Test
	public void localLoginWithASavedAccountOnly() throws Exception {
		launch(LoginActivity.class, new Intent());
		DB.insertUser(DBHelper.openDB(), "1001", "student1", AES.encrypt(key(), "pass123"));
		LoginActivity wrong = login("student1", "other", R.id.submitLocalButton);
		assertTrue(toasted(R.string.please_online_login));
		assertNull(nextStarted(wrong));
		LoginActivity right = login("student1", "pass123", R.id.submitLocalButton);
		assertEquals(FAQMainActivity.class.getName(), nextStarted(right).getComponent().getClassName());
		assertEquals(Config.LOGIN_LOCAL, app.getLoginType());
		assertEquals("1001", app.getUid());

		// an account saved with no password (a version-1 database's) takes no other account's
		DB.insertUser(DBHelper.openDB(), "1002", "student2", "");
		LoginActivity unsaved = login("student2", "pass123", R.id.submitLocalButton);
		assertEquals(app.getString(R.string.please_online_login), toast());
		assertNull(nextStarted(unsaved));
	}

	@Test
	public void savedAccountsPickerFillsNameAndPassword() throws Exception {
		LoginActivity none = launch(LoginActivity.class, new Intent());
		none.findViewById(R.id.moreUserButton).performClick();
		assertTrue(toasted(R.string.not_store_psw));

		DB.insertUser(DBHelper.openDB(), "1001", "student1", AES.encrypt(key(), "pass123"));
		DB.insertUser(DBHelper.openDB(), "1002", "student2", AES.encrypt(key(), "pass456"));
		none.findViewById(R.id.moreUserButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("student2", ((EditText) none.findViewById(R.id.userNameEditText)).getText().toString());
		assertEquals("pass456", ((EditText) none.findViewById(R.id.pswEditText)).getText().toString());
	}

	@Test
	public void backTwiceCopiesTheDatabaseAndEnds() {
		LoginActivity activity = launch(LoginActivity.class, new Intent());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(toasted(R.string.click_back_button));
		assertTrue(!activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		File copy = new File(activity.getFilesDir(), "data.db");
		assertEquals(new File(DBHelper.dbPath).length(), copy.length());
	}

	@Test
	public void versionOneDatabaseIsUpgradedAtStart() throws Exception {
		File file = new File(DBHelper.dbPath);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table User (_id integer primary key, UserName text, UserPsw text, LastLoginTime text)");
		old.execSQL("create table UpdateTable (ver integer)");
		old.execSQL("insert into UpdateTable (ver) values (1)");
		old.execSQL("insert into User (_id, UserName, UserPsw) values (1001, 'student1', 'pass123')");
		old.close();

		launch(LoginActivity.class, new Intent());
		SQLiteDatabase db = DBHelper.openDB();
		assertEquals(2, DB.readUpdateVer(db));
		assertEquals(0, com.obdera.g12e.faq.phone.db.DB.getDraftQuestion(db, 10, "2300-01-01", "1001").size());
		Cursor c = DB.readUser(db, "1001");
		c.moveToFirst();
		assertEquals("pass123", AES.decrypt(key(), c.getString(2)));
		c.close();
		LoginActivity local = login("student1", "pass123", R.id.submitLocalButton);
		assertEquals(FAQMainActivity.class.getName(), nextStarted(local).getComponent().getClassName());
	}
}
