/*
 * Shows the user's courses grouped by major in an expandable list and opens the ask screen for the
 * course the user picks. The handler is built first, and then init either imports SQL statements
 * from an asset in one transaction on first run or asks the server for updated major data when
 * logged in online. Both paths finish with handler message 2 or 3, which closes the dialog and
 * starts the course task. Course IDs come back as message 0 and become an SQL IN list for the
 * query. An empty result leads to the free-question check, whose count arrives as message 4 and is
 * kept in the static fields read by onResume.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.adapter.MyCourseAdapter;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Course;
import com.obdera.g12e.faq.phone.entity.Major;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.task.FreeCourseCountTask;
import com.obdera.g12e.faq.phone.task.MyCourseTask;
import com.obdera.g12e.faq.phone.task.UpdateMajorTask;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.help.Preference;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.view.MyDialog;
import com.obdera.lib.view.MyToast;
import com.mobclick.android.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的课程界面
 * 
 */
public class MyCourseActivity extends Activity {
	/**
	 * Holds this activity so inner classes can use it as a Context and call finish on it.
	 */
	private MyCourseActivity context;
	private ModelApplication model;

	private ExpandableListView myCourseList;
	private TextView titleText;
	private Button backButton;

	private MyCourseAdapter myCourseadapter;
	private List<Major> group = null;
	private List<List<Course>> child = null;
	/**
	 * Category name to ID lookup, filled by the child click and read by the category dialog's item
	 * listener.
	 */
	private Map<String, Integer> map = null;

	private SQLiteDatabase db;
	private String updateTime;

	private Handler handler;
	private ProgressDialog dialog;

	/** 免费标识 */
	public static boolean isFree;
	/** 可提问数 */
	public static int count = 0;

	/**
	 * Set from the "freeIsNull" extra; when true, an empty course list only sends the
	 * question-list broadcast.
	 */
	private boolean freeIsNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_mycourse_layout);
		updateUI();
		init();
		findViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 免费提问次数已用完时提示并发送广播
		if (isFree && count <= 0) {
			Toast.makeText(this, R.string.free_null, Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("cdel.faq.success.questionlist"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private ProgressDialog createLoadingDialog(Context context, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);// 创建ProgressDialog对象
		progressDialog.setMessage(msg);// 设置提示信息
		progressDialog.setIndeterminate(true);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setCancelable(false);// 不可按退回按键取消
		return progressDialog;
	}

	/**
	 * 初始化数据：首次使用时从资产文件导入数据库，否则在线登录时更新专业数据。
	 */
	private void init() {
		isFree = this.getIntent().getBooleanExtra("free", false);
		freeIsNull = this.getIntent().getBooleanExtra("freeIsNull", false);
		context = this;
		model = (ModelApplication) this.getApplicationContext();
		db = DBHelper.openDB();
		// 读取专业数据更新时间
		updateTime = Preference.getInstance().readFAQMajorUpdateTime();
		// The stored update time equal to this fixed marker means the database has never been
		// filled, so the asset import runs.
		if ("2012-06-07 00:00".equals(updateTime)) {
			dialog = createLoadingDialog(context, getString(R.string.faq_init));
			dialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// Gives the worker thread a Looper, which the Toast inside it needs to be
						// created.
						Looper.prepare();
						long time = System.currentTimeMillis();
						InputStream is = context.getAssets().open(
								"faq_init_sql.txt");
						BufferedReader in = new BufferedReader(
								new InputStreamReader(is));
						db.beginTransaction();
						String line = null;
						// Each line of the asset is executed as one complete SQL statement.
						while (null != (line = in.readLine())) {
							db.execSQL(line);
						}
						Toast.makeText(context,
								"time = " + (System.currentTimeMillis() - time),
								Toast.LENGTH_SHORT).show();
						System.out.println("time = "
								+ (System.currentTimeMillis() - time));
						in.close();
						// Storing the current time replaces the marker, so later launches take the
						// update branch instead of importing again.
						Preference.getInstance().writeFAQMajorUpdateTime(
								DateUtil.getString(new Date()));
						db.setTransactionSuccessful();
						db.endTransaction();
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						// Ending without setTransactionSuccessful rolls back every imported
						// statement. Message 3 still lets the course list load from whatever data
						// exists.
						db.endTransaction();
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}.start();
		} else {
			dialog = MyDialog.createLoadingDialog(context, "正在更新");
			dialog.show();
			// Only an online login refreshes major data; any other login type goes straight to
			// message 3.
			if (Config.LOGIN_ONLINE == model
					.getLoginType()) {
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						InitBaseData(updateTime, handler);
					}
				}.start();
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}

	private String getInitDataFromAsset() {
		try {
			InputStream is = context.getAssets().open(
					"faq_init.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while (null != (line = in.readLine())) {
				buffer.append(line);
			}
			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException; the lines read are joined without separators.
		return "";
	}

	/**
	 * Without network a toast is shown and message 3 is sent, as when the refresh is skipped.
	 */
	private void InitBaseData(String updateTime, Handler hanlder) {
		if (NetUtil.detectAvailable(MyCourseActivity.this)) {
			Map<String, String> m = new HashMap<String, String>();
			String localTime = DateUtil.getString(new Date());
			// The key is the MD5 of the current time string plus a fixed suffix, sent along with
			// that same time value.
			String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
			m.put("time", localTime);
			m.put("pkey", pkey);
			m.put("updateTime", updateTime);
			// The task reports to the handler field, not to the parameter passed in.
			new UpdateMajorTask(handler).execute(m);
		} else {
			MyToast.show(context, R.string.network_warning);
			hanlder.sendEmptyMessage(3);
		}
	}

	private void updateUI() {
		// Message codes: 0 carries a String[] of course IDs, 1 reports a failed fetch, 2 and 3
		// both close the dialog and start the course task, and 4 carries the free-question count
		// in ContentValues.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					String[] courses = (String[]) msg.obj;
					readMyCourse(courses);
					// 更新我的课程列表
					updateMyCourseList();
					break;
				case 1:
					MyToast.show(context, "获取失败");
					break;
				case 2:
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					startMyCourseTask();
					break;
				case 3:
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					startMyCourseTask();
					break;
				case 4:
					ContentValues values = (ContentValues) msg.obj;
					// A positive count replaces this screen with FreeActivity and passes the count
					// along. Zero or less only sends the question-list broadcast.
					count = Integer.valueOf(values.getAsString("count"));
					if (count > 0) {
						Intent intent = new Intent(MyCourseActivity.this,
								FreeActivity.class);
						intent.putExtra("countInt", count);
						startActivity(intent);
						finish();
					} else {
						sendBroadcast(new Intent("cdel.faq.success.questionlist"));
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void readMyCourse(String[] cids) {
		// Needs at least one ID with a non-empty first entry. For example, {"12","a\"b"} builds
		// ("12","a""b"), since inner quotes are doubled and the trailing comma is cut before the
		// closing bracket.
		if (cids != null && cids.length > 0 && cids[0].length() > 0) {
			// 我的课程
			Map<String, Object> map = null;
			String inner = null;
			if (cids != null) {
				StringBuffer sb = new StringBuffer();
				sb.append("(");
				for (String str : cids) {
					sb.append("\"" + str.replace("\"", "\"\"") + "\",");
				}
				inner = sb.toString();
				// 去除末尾多余的逗号
				inner = inner.substring(0, inner.lastIndexOf(","));
				inner += ")";
			}
			map = DB.selectMyCourse(db, inner);
			if (map != null) {
				group = (List<Major>) map.get("group");
				child = (List<List<Course>>) map.get("child");
			}
		} else if (freeIsNull) { // 无免费用户
			sendBroadcast(new Intent("cdel.faq.success.questionlist"));
		} else {
			// 免费用户
			if (!isFree) {
				// 校验是否可免费提问
				startFreeCourseCountTask();
			} else {
				displaySomeCourse();
			}
		}
	}

	private void showLoadingDialog(String msg) {
		dialog = MyDialog.createLoadingDialog(context, msg);
		dialog.show();
	}

	private void hideLoadingDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/** 启动免费课程数量任务 */
	protected void startFreeCourseCountTask() {
		// 网络检测
		if (NetUtil.detectAvailable(context)) {
			// CMWAP检测
			if (!NetUtil.detectWap(context)) {
				String localTime = DateUtil.getString(new Date());
				String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", model.getUid());
				map.put("pkey", pkey);
				map.put("time", localTime);
				new FreeCourseCountTask(handler).execute(map);
			} else {
				MyToast.show(MyCourseActivity.this, R.string.cmwap_warning);
			}

		} else {
			MyToast.show(MyCourseActivity.this, R.string.network_warning);
		}
	}

	/**
	 * 更新我的课程列表
	 */
	private void updateMyCourseList() {
		// The adapter is replaced only when both lists were loaded; otherwise the list keeps its
		// current content.
		if (group != null && child != null) {
			myCourseadapter = new MyCourseAdapter(this, group, child);
			myCourseList.setAdapter(myCourseadapter);
		}
	}

	private void setListeners() {
		myCourseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Loads the course's category map, then asks directly with category 27 instead of
				// showing the category dialog.
				map = DB.getCategory(db,
						child.get(groupPosition).get(childPosition).getId());
				Course course = child.get(groupPosition).get(childPosition);
				startAsk(course.getMajorID(), course.getId(), 27);
				return false;
			}
		});
		myCourseList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open by collapsing every other group whenever one
				// expands.
				for (int i = 0; i < myCourseadapter.getGroupCount(); i++) {
					if (groupPosition != i)
						myCourseList.collapseGroup(i);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each item's text is looked up in the map from the most recent child click to get its
	 * category ID.
	 */
	private void showCategoryDialog(String[] items, final int courseID,
			final int majorID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.faq_select_ask).setCancelable(false)
				.setAdapter(new ArrayAdapter<String>(context,
						R.layout.faq_category_text, R.id.faq_category_text,
						items), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = items[which];
						int categoryID = map.get(value);
						startAsk(majorID, courseID, categoryID);
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	private void findViews() {
		myCourseList = (ExpandableListView) findViewById(R.id.mycourse_exp);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(R.string.ask_title);
	}

	private void startAsk(int majorID, int courseID, int categoryID) {
		Intent it = new Intent(MyCourseActivity.this, AskActivity.class);
		Question q = new Question();
		q.setMajorID(majorID);
		q.setCourseID(courseID);
		q.setCategoryID(categoryID);
		it.putExtra("question", q);
		// Request code 1 is what onActivityResult checks for.
		startActivityForResult(it, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the ask screen triggers the success broadcast.
		if (requestCode == 1 && resultCode == 1) {
			sendBroadcast(new Intent("cdel.faq.success"));
		}
	}

	private void displaySomeCourse() {
		// Fills the groups and children with every course, not only the user's courses.
		Map<String, Object> map = DB.selectAllCourse(db);
		if (map != null) {
			group = (List<Major>) map.get("group");
			child = (List<List<Course>>) map.get("child");
		}
		updateMyCourseList();
	}

	/*
	 * 启动我的课程任务
	 */
	private void startMyCourseTask() {
		// Login type 1 fetches the course IDs from the server. Without a network, message 1 shows
		// the failure toast and the list stays empty.
		if (Integer.parseInt("1") == model.getLoginType()) {
			if (NetUtil.detectAvailable(MyCourseActivity.this)) {
				Map<String, String> m = new HashMap<String, String>();
				String localTime = DateUtil.getString(new Date());
				String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
				m.put("time", localTime);
				m.put("uid", model.getUid());
				m.put("pkey", pkey);
				new MyCourseTask(handler).execute(m);
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			if (model.getUid() != null) {
				// Offline, the course IDs are read from a preference keyed by uid plus "faq". For
				// example, "101,205" splits into {"101","205"} and goes through the same message 0
				// path.
				String result = Preference.getInstance().readFAQCourse(
						model.getUid() + "faq");
				Log.i("test", "result : " + (result != null ? result.length() : 0));
				if (result != null && !"".equals(result)) {
					Message msg = handler
							.obtainMessage(0, result.split(","));
					handler.sendMessage(msg);
				} else {
					// With no cached courses, a dialog shows the local-login notes first and the
					// free-user notice second. Its only button reopens LoginActivity with
					// CLEAR_TOP and closes this screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					String str0 = "\n  此功能暂未对免费用户开放，购买答疑服务后即开通。";
					String str1 = "  本地登录：\n    1.可离线查看提问记录;\n    2.可离线编辑、存储问题。";
					View view = this.getLayoutInflater().inflate(
							R.layout.dialog, null);
					TextView text0 = (TextView) view.findViewById(R.id.text0);
					TextView text1 = (TextView) view.findViewById(R.id.text1);
					text0.setText(str1);
					text1.setText(str0);
					builder.setView(view);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									context.finish();
								}
							});
					builder.create();
					builder.show();
				}
			} else {
				MyToast.show(context, R.string.please_online_login);
			}
		}
	}
}
