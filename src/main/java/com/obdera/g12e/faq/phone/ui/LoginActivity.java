/*
 * Login screen that signs a user in either online, by sending credentials through LoginTask and
 * handling the reply in a Handler, or locally, by matching the input against accounts in an SQLite
 * database whose passwords are AES-encrypted. onCreate must run findViews, updateUI, init and
 * detectUpdate in that order. The handler must exist before init builds the Updater, and the views
 * and context must be set before the database step fills in the last user. A successful login
 * writes uid, login type and (online only) sid and name to the shared ModelApplication, then opens
 * FAQMainActivity.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.main.db.DB;
import com.obdera.g12e.faq.phone.main.entity.User;
import com.obdera.g12e.faq.phone.main.task.LoginTask;
import com.obdera.lib.crypto.AES;
import com.obdera.lib.crypto.Key;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.help.Log;
import com.obdera.lib.help.Preference;
import com.obdera.lib.update.Updater;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.SDCardUtil;
import com.obdera.lib.view.MyDialog;
import com.obdera.lib.view.MyToast;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 在线登录或本地登录
 * 
 */
public class LoginActivity extends Activity {
	/**
	 * Built in init from the handler and update config; initDB uses it to update tables during
	 * migration, and the update dialog uses it to download the APK.
	 */
	private Updater updater;
	private String userName;
	private String userPsw;
	private EditText userNameText;
	public EditText userPswText;
	private Button submitOnlineButton;
	private Button submitLocalButton;
	private ImageView moreUserButton;
	private InputMethodManager inputMagger;
	/**
	 * Drives the two-press back exit in pressAgainExit.
	 */
	private Exit exit;
	/** 上下文 */
	private LoginActivity context;
	/** 保存用户名和密码的数据库 */
	private SQLiteDatabase db;
	/**
	 * Created in updateUI on the main thread; it receives login results, update steps and
	 * migration outcomes, and dispatches on msg.what.
	 */
	private Handler handler;
	private LoginTask loginTask;
	private ModelApplication model;
	/**
	 * Cursor over the stored accounts that backs the account picker; it is reopened on each picker
	 * click and closed in onDestroy.
	 */
	private Cursor userCursor;
	/** 记住我的帐号Dialog */
	private AlertDialog moreUserDialog;
	/** SD卡提示 */
	private AlertDialog sdcardDialog;
	private AlertDialog updateDialog;
	/** 提示框 */
	private ProgressDialog progressDialog, updateDBDialog;

	/** 在线登录按钮的点击事件 */
	private View.OnClickListener submitOnlineClickListener = new View.OnClickListener() {
		// Both fields are checked in order, so only the first missing one is reported and no
		// request is sent.
		public void onClick(View v) {
			inputMagger.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			userName = userNameText.getText().toString();
			userPsw = userPswText.getText().toString();
			if ("".equals(userName)) {
				MyToast.show(context, R.string.please_input_username);
			} else if ("".equals(userPsw)) {
				MyToast.show(context, R.string.please_input_psw);
			} else {
				startLoginTask();
			}
		}
	};

	/**
	 * 本地登录按钮的点击事件
	 */
	private View.OnClickListener submitLocalClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			inputMagger.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			User user;
			// Same key that insertUser encrypts with, so decrypting a stored password gives back
			// the text the user typed.
			String key = Key.getKeyAndroidId(context);

			userName = userNameText.getText().toString();
			userPsw = userPswText.getText().toString();
			if ("".equals(userName)) {
				MyToast.show(context, R.string.please_input_username);
			} else if ("".equals(userPsw)) {
				MyToast.show(context, R.string.please_input_psw);
			} else {
				// Linear scan: the first stored user whose name and decrypted password both equal
				// the input is accepted.
				List<User> users = DB.readUsers(db);
				if (users != null) {
					boolean hasAccount = false;
					Iterator<User> iterator = users.iterator();
					user = null;
					while (iterator.hasNext()) {
						user = iterator.next();
						// A failed decrypt leaves psw empty; because an empty password was already
						// rejected above, such an entry can never match.
						String psw = "";
						try {
							psw = AES.decrypt(key, user.getPsw());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (user.getName().equals(userName)
								&& psw.equals(userPsw)) {
							hasAccount = true;
							break;
						}
					}
					// A local login sets uid and LOGIN_LOCAL but sets no sid or name, unlike the
					// online path in the handler.
					if (hasAccount) {
						model.setUid(user.getUid());
						model.setLogin(true);
						model.setLoginType(Config.LOGIN_LOCAL);
						DB.updateLastLoginTime(db, model.getUid(),
								DateUtil.getString(new Date()));
						startMain();
					} else {
						MyToast.show(context, R.string.please_online_login);
					}
				} else {
					MyToast.show(context, R.string.please_online_login);
				}
			}
		}
	};

	/** 记住我的账号 */
	private View.OnClickListener moreUserListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Closing the previous cursor before querying again keeps at most one open cursor.
				if (userCursor != null && !userCursor.isClosed()) {
					userCursor.close();
				}
				// If the query throws, the click is abandoned without any message.
				userCursor = DB.readUser(db);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// The picker opens only when at least one account is stored; otherwise a toast says no
			// password was saved.
			if (userCursor.moveToFirst() && userCursor.getCount() > 0) {
				showMoreUserDialog();
			} else {
				MyToast.show(context, R.string.not_store_psw);
			}
		}
	};

	/**
	 * 选择自动提示用户名的处理监听
	 */
	private DialogInterface.OnClickListener moreUserOkClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String psw;
			moreUserDialog.dismiss();
			// For a single-choice list whichButton is the tapped row index, which equals the
			// cursor position the list was built from.
			userCursor.moveToPosition(whichButton);
			int index = userCursor
					.getColumnIndex("UserName");
			String userName = userCursor.getString(index);
			String key = Key.getKeyAndroidId(context);
			try {
				index = userCursor
						.getColumnIndex("UserPsw");
				psw = userCursor.getString(index);
				// Any failure while reading or decrypting leaves the password field blank but
				// still fills in the name.
				psw = AES.decrypt(key, psw);
			} catch (Exception e) {
				e.printStackTrace();
				psw = "";
			}
			userNameText.setText(userName);
			userPswText.setText(psw);
		}
	};
	/**
	 * 取消自动填写用户名窗口的按钮
	 */
	private DialogInterface.OnClickListener moreUserCancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			moreUserDialog.cancel();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Order matters: updateUI creates the handler that init passes to Updater, and
		// detectUpdate needs the context, handler and updater that init sets.
		findViews();
		updateUI();
		init();
		setListeners();
		detectUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the session's resume and pause to MobclickAgent analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only the picker cursor; the database handle from DBHelper is not closed here.
		if (userCursor != null && !userCursor.isClosed()) {
			userCursor.close();
		}
	}

	private void findViews() {
		userNameText = (EditText) findViewById(R.id.userNameEditText);
		userPswText = (EditText) findViewById(R.id.pswEditText);
		submitOnlineButton = (Button) findViewById(R.id.submitOnlineButton);
		submitLocalButton = (Button) findViewById(R.id.submitLocalButton);
		moreUserButton = (ImageView) findViewById(R.id.moreUserButton);
		TextView reg = (TextView) findViewById(R.id.reg);
		// LinkMovementMethod is needed for the ClickableSpan below to receive taps.
		reg.setMovementMethod(LinkMovementMethod.getInstance());

		String register = "马上注册！";
		SpannableStringBuilder style = new SpannableStringBuilder(register);
		MyURLSpan myURLSpan = new MyURLSpan("http://member.example/member/register.shtm");
		// The span covers the whole text, so a tap anywhere on it opens the registration page
		// through MyURLSpan.
		style.setSpan(myURLSpan, 0, register.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reg.setText(style);
	}

	/**
	 * Delegates to detectSDCard, which creates the folders and then opens the database.
	 */
	private void detectUpdate() {
		detectSDCard();
	}

	/**
	 * 检测状态
	 */
	private void detectSDCard() {
		createDirs();
		initDB();
	}

	/**
	 * 打开数据库，需要时升级数据库
	 */
	private void initDB() {
		// With no database file db stays null, and the screen stays open with only a toast; the
		// prefill and migration steps are skipped.
		if (DBHelper.hasDB()) {
			db = DBHelper.openDB();
		}
		if (db == null) {
			MyToast.show(context, R.string.init_db_sqlite);
		} else {
			// The prefill runs before the version read, so the last user is shown even if that
			// read then fails.
			showLastUser();
			int ver = 0;
			try {
				// On any failure below, ver stays 0, so the migration is skipped; finish does not
				// return from this method.
				ver = DB.readUpdateVer(db);
				Log.write("version of db is " + ver);
			} catch (SQLiteDiskIOException e) {
				Log.write("read ver failed. version= " + ver + " e:"
						+ e.toString());
				e.printStackTrace();
				MyToast.show(context, R.string.init_db_no_space);
				finish();
			} catch (SQLiteException e) {
				Log.write("read ver failed. version= " + ver + " e:"
						+ e.toString());
				e.printStackTrace();
				MyToast.show(context, R.string.init_db_sqlite);
				finish();
			} catch (Exception e) {
				Log.write("read ver failed. version= " + ver + " e:"
						+ e.toString());
				e.printStackTrace();
				MyToast.show(context, R.string.init_db_fault);
				finish();
			}

			// Only a version of 1 starts the migration. Password encryption and the table update
			// share one transaction, so either both persist or neither does.
			if (ver == 1) {
				String key = Key.getKeyAndroidId(context);
				try {
					db.beginTransaction();
					// 加密密码
					DB.encryptPsw(db, key);
					// 更新表
					updater.updateTable();
					// The changes commit only if this is reached before endTransaction in finally.
					// An exception skips it, the transaction rolls back, and message 5 shows a
					// failure toast.
					db.setTransactionSuccessful();
					// 清除媒体检查标记
					Preference.getInstance().removedMediaCheck();
					Preference.getInstance().removeDownloadMediaCheck();
					// Posting instead of acting directly means case 6 runs after endTransaction
					// has closed the transaction.
					handler.sendEmptyMessage(6);
				} catch (Exception e) {
					e.printStackTrace();
					Log.write("encrypt user failed. e:" + e.toString());
					handler.sendEmptyMessage(5);
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * 跳转到Main界面
	 */
	private void startMain() {
		Intent intent = new Intent();
		intent.setClass(this, FAQMainActivity.class);
		startActivity(intent);
	}

	/**
	 * 各种初始化
	 */
	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		// Starts with the uid remembered from the last online login until a new login replaces it.
		model.setUid(Preference.getInstance().readLastUID());
		Preference.getInstance().writeAppStartTime(System.currentTimeMillis());
		// The handler must already exist here, which is why updateUI runs before init.
		updater = new Updater(this, handler, Config.getUpdateUrl(), Config
				.getUpdateName(), Config.getServerAPKName());
		exit = new Exit();
		inputMagger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		submitOnlineButton.setOnClickListener(submitOnlineClickListener);
		submitLocalButton.setOnClickListener(submitLocalClickListener);
		moreUserButton.setOnClickListener(moreUserListener);
	}

	/**
	 * 创建各个目录
	 */
	private void createDirs() {
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// 创建使用过程中需要的文件夹
		FileUtil.createFolder(sdPath + File.separator + Config.getDBPath());
		FileUtil.createFolder(sdPath + File.separator + Config.getLogPath());
		FileUtil.createFolder(sdPath + File.separator + Config.getImagePath());
		// The .nomedia entry under the image folder is created as a folder through createFolder.
		FileUtil.createFolder(sdPath + File.separator + Config.getImagePath()
				+ File.separator + ".nomedia");
		// Asks the media scanner to rescan the storage root.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + sdPath)));
		// A false result only warns; setup continues and initDB still runs.
		boolean avaliable = SDCardUtil.detectStorage(50);
		if (!avaliable) {
			MyToast.show(context, R.string.init_db_no_space);
		}
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		// Codes: 0 online login result, 1 start update, 2 end a forced update, 3 show update
		// dialog, 4 already latest, 5 migration failed, 6 migration succeeded, 7 login request
		// failed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ContentValues cv;
				String code;
				switch (msg.what) {
				// 登录结果
				case 0:
					hideLoadingDialog();
					// Expects ContentValues with a code string and, on success, uid and sid. Codes
					// not listed below only hide the loading dialog, with no message.
					cv = (ContentValues) msg.obj;
					code = (String) cv.get("code");
					// 账号密码正确
					if ("0".equals(code)) {
						MyToast.show(context, R.string.login_success);
						model.setName(userName);
						model.setUid((String) cv.get("uid"));
						model.setSid((String) cv.get("sid"));
						model.setLogin(true);
						model.setLoginType(Config.LOGIN_ONLINE);
						// Remembering the uid lets init preset it on the next start, and saving
						// the account locally lets local login accept it later.
						Preference.getInstance().writeLastUID(model.getUid());
						insertUser();
						startMain();
					} else if ("-4".equals(code)) {
						MyToast.show(context, R.string.login_error_auth);
					} else if ("-1".equals(code)) {
						MyToast.show(context, R.string.login_error_auth);
					} else if ("-5".equals(code)) {
						// 无此账号
						MyToast.show(context, R.string.login_error_nouser);
					} else if ("-12".equals(code)) {
						MyToast.show(context,
								R.string.login_error_third_device);
					}
					break;
				case 1:
					hideLoadingDialog();
					updater.startUpdate();
					break;
				case 2:
					hideLoadingDialog();
					// When the update is forced ("1"), the database is closed and the process
					// ends; otherwise the screen stays usable.
					if ("1".equals(updater.getIsForce())) {
						DBHelper.closeDB();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					break;
				// 获取到代表升级相关数据，则显示升级dialog
				case 3:
					hideLoadingDialog();
					showUpdateDialog();
					break;
				// 如果APK为最新版
				case 4:
					MyToast.show(context, R.string.is_latest_version);
					hideLoadingDialog();
					// Runs folder creation and database opening again after the version check.
					detectSDCard();
					break;
				case 5:
					MyToast.show(context, R.string.splash_update_db_failed);
					break;
				case 6:
					Log.write("update db success. size is " + DBHelper.getDBSize()
							+ " before update.");
					// VACUUM rebuilds the file to reclaim space freed by the migration, and the
					// sizes are logged before and after. The database is then closed and reopened
					// so that db holds a fresh handle.
					db.execSQL("VACUUM");
					Log.write("size is " + DBHelper.getDBSize()
							+ " after update.");
					DBHelper.closeDB();
					db = DBHelper.openDB();
					hideUpdateDBDialog();
					break;
				// 登录失败
				case 7:
					hideLoadingDialog();
					MyToast.show(context, R.string.login_error);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 插入用户，先查下数据库是否有用户，有的话直接更新，没有则插入
	 */
	private void insertUser() {
		// Keyed by uid: an existing row only gets its password replaced, so the stored name stays
		// the one saved first.
		boolean hasUser = DB.hasUser(db, model.getUid());
		String key = Key.getKeyAndroidId(context);
		try {
			if (hasUser) {
				// Stored AES-encrypted with the same key that local login and showLastUser decrypt
				// with.
				DB.updateUser(db, model.getUid(), AES.encrypt(key, userPsw));
			} else if (!hasUser) {
				DB.insertUser(db, model.getUid(), userName, AES.encrypt(key,
						userPsw));
			}
			DB.updateLastLoginTime(db, model.getUid(), DateUtil
					.getString(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示最后一个登陆的用户
	 */
	private void showLastUser() {
		// If decryption fails, the name is still shown with an empty password.
		User user = DB.readLastUser(db);
		if (user != null) {
			String key = Key.getKeyAndroidId(context);
			String psw = "";
			try {
				psw = AES.decrypt(key, user.getPsw());
			} catch (Exception e) {
				e.printStackTrace();
			}
			userNameText.setText(user.getName());
			userPswText.setText(psw);
		}
	}

	/**
	 * 显示加载框
	 * 
	 * @param msg
	 */
	private void showLoadingDialog(String msg) {
		// Each call replaces the reference, so hideLoadingDialog cancels only the most recent
		// dialog.
		progressDialog = MyDialog.createLoadingDialog(context, msg);
		progressDialog.show();
	}

	/**
	 * 隐藏加载框
	 * 
	 */
	private void hideLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 显示历史记录列表的列表
	 */
	private void showMoreUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.setting_title_account);
		// Builds the list directly from userCursor's UserName column with nothing preselected
		// (-1), so the cursor must stay open while the dialog is shown.
		builder.setSingleChoiceItems(userCursor, -1,
				"UserName", moreUserOkClickListener);
		builder.setNegativeButton(R.string.cancel, moreUserCancelClickListener);
		moreUserDialog = builder.create();
		moreUserDialog.show();
	}

	/**
	 * 显示数据库更新的提示框
	 */
	private void showUpdateDBDialog() {
		updateDBDialog = MyDialog.createLoadingDialog(context,
				getString(R.string.updating_db_message));
		updateDBDialog.setCancelable(false);
		updateDBDialog.show();
	}

	/**
	 * 隐藏数据库更新的提示框
	 */
	private void hideUpdateDBDialog() {
		if (updateDBDialog != null) {
			updateDBDialog.cancel();
		}
	}

	/**
	 * 显示SD卡提示
	 */
	private void showSDCardDialog() {
		// Built once and reused; it cannot be cancelled, and its only button closes the database
		// and ends the process.
		if (sdcardDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.sdcard_warning).setCancelable(false)
					.setPositiveButton(R.string.exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									DBHelper.closeDB();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
			sdcardDialog = builder.create();
		}
		sdcardDialog.show();
	}

	/**
	 * 返回键：再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here means onBackPressed, which is left empty, never closes the
		// screen by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * 再按一次退出程序
	 */
	private void pressAgainExit() {
		// A press when exit.isExit() is false shows a hint and calls doExitInOneSecond. A press
		// when it is true copies the database into internal storage if the card is available, then
		// ends the process.
		if (exit.isExit()) {
			if (SDCardUtil.detectAvailable()) {
				copyDataBaseToData();
			}
			finish();
			// 杀死该进程
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			MyToast.show(context, R.string.click_back_button);
			exit.doExitInOneSecond();
		}
	}

	/**
	 * 将存放在sd卡下的数据库复制到data下
	 */
	private void copyDataBaseToData() {
		try {
			// Copies DBHelper.dbPath in 1024-byte chunks into the app's files directory under
			// Config.getDBName, overwriting any earlier copy. read returns -1 at end of file, and
			// any error is only printed.
			FileInputStream fis = new FileInputStream(DBHelper.dbPath);
			FileOutputStream fos = new FileOutputStream(getFilesDir()
					+ File.separator + Config.getDBName());
			byte[] data = new byte[1024];
			int length;
			while (true) {
				length = fis.read(data);
				if (length == -1) {
					break;
				}
				fos.write(data, 0, length);
			}
			fos.flush();
			fos.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出确定退出程序的框
	 */
	public void alertExit() {
		// The exit button finishes the screen and kills the process; cancel only dismisses the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_tip_title);
		builder.setMessage(R.string.exit_confirm_text);
		builder.setPositiveButton(R.string.exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());// 杀死该进程
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * 弹出升级提示框
	 */
	private void showUpdateDialog() {
		// Built once and cannot be cancelled. Update shows a loading dialog and starts the APK
		// download; cancel ends the process only for a forced update.
		if (updateDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update_title).setMessage(R.string.update_message)
					.setCancelable(false).setPositiveButton(R.string.update,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									showLoadingDialog(getString(R.string.being_login));
									Log.write("starting loading apk file from server bec updateing.");
									updater.downFile();
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									if ("1".equals(updater.getIsForce())) {
										DBHelper.closeDB();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}
							});
			updateDialog = builder.create();
		}
		updateDialog.show();
	}

	/**
	 * 开始登录
	 */
	private void startLoginTask() {
		// Online login needs an available network that is not WAP; each failed check shows its own
		// warning instead.
		if (NetUtil.detectAvailable(context)) {
			if (!NetUtil.detectWap(context)) {
				showLoadingDialog(getString(R.string.being_login));
				String memberlevel = "android";
				String memberkey = "YOUR_MEMBER_KEY";
				// pkey is an MD5 digest over username, login domain, password, member level and a
				// fixed suffix, in that order; changing any part or the order changes the digest.
				String str = MD5.getMD5(userName + Config.getLoginDomain()
						+ userPsw + memberlevel + "YOUR_PKEY_SALT");
				Map<String, String> map = new HashMap<String, String>();
				map.put("mid", PhoneUtil.getDeviceID(context));
				map.put("username", userName);
				map.put("passwd", userPsw);
				map.put("pkey", str);
				map.put("domain", Config.getLoginDomain());
				map.put("memberlevel", memberlevel);
				map.put("memberkey", memberkey);
				// A new LoginTask is made for each attempt and given the handler, whose case 0
				// reads a ContentValues result.
				loginTask = new LoginTask(handler);
				loginTask.execute(map);
			} else {
				MyToast.show(this, R.string.cmwap_warning);
			}
		} else {
			MyToast.show(this, R.string.network_warning);
		}
	}

	/**
	 * When tapped, opens its URL in whatever activity handles ACTION_VIEW.
	 */
	class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		public void onClick(View widget) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mUrl));
			startActivity(viewIntent);
		}
	}
}
