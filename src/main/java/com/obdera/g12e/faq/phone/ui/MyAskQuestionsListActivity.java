/*
 * Shows the signed-in user's own questions as a paged list, storing server results in a local
 * SQLite database and then showing pages read back from that database. Each page load runs as a
 * chain through the shared handler. startMyQestionTask asks the server for a page, or skips
 * straight on when offline or not logged in online. SUCCESS or FAULT leads to updateQuestion,
 * which reads a local page and sends its unanswered questions for an answer check. ANSWERYES or
 * ANSWERNO then flags each question and appends the page. The fields qs, updateTime and isSearch
 * carry state between these steps.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.adapter.QuestionListAdapter;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Answer;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.listener.AutoLoadListener;
import com.obdera.g12e.faq.phone.task.MyQuestionListTask;
import com.obdera.g12e.faq.phone.task.SonQuestionAnswerTask;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.view.MyDialog;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答模块，我的提问列表
 */
public class MyAskQuestionsListActivity extends Activity {

	/**
	 * The adapter is built on this same list instance, so the list is only cleared and appended
	 * to, never replaced.
	 */
	private List<Question> questions; // 存放Question数据
	private QuestionListAdapter questionAdapter; // ListView适配器
	private ListView questionsList; // ListView(显示问题数据)
	/**
	 * Receives SUCCESS or FAULT from the list task, and ANSWERYES or ANSWERNO from the answer task
	 * or the offline path; it is created in updateUI.
	 */
	private Handler handler; // 处理Activity与Task交互数据
	public static final int SUCCESS = 0; // 从web端返回的数据，处于成功状态（数据可能为空）
	public static final int FAULT = 1; // 从web端返回的数据，处于失败状态
	/**
	 * ANSWERYES carries a list of answers to store; ANSWERNO carries nothing and only finishes the
	 * page.
	 */
	public static final int ANSWERYES = 2;
	public static final int ANSWERNO = 3;
	private Button backButton;
	private TextView titleText;
	private Context context;
	private ProgressDialog progressDialog;

	private ProgressDialog pd; // dialog
	/**
	 * Empty for the first page; the scroll callback sets it to the last shown question's time so
	 * that the next request continues from there.
	 */
	private String updateTime = ""; // 更新数据时间
	/**
	 * True while a scroll-triggered load is running; the handler resets it on any message, so
	 * loads started by scrolling do not overlap.
	 */
	public boolean isSearch = false;
	private static final int SIZE = 10; // 每次加载条数
	private SQLiteDatabase db;
	private ModelApplication model;

	/**
	 * Holds the page being loaded between updateQuestion and updateQuestionHasAnswer; it is null
	 * once that page has been appended.
	 */
	private List<Question> qs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_questions_list);
		// init and updateUI must run here because onResume starts the first load with db, model,
		// questions and handler.
		init();
		findViews(); // 找到id
		updateUI(); // handler更新UI处理
		setListeners();

	}

	/**
	 * Cleared in onDestroy after the dialog is hidden, so handler messages that arrive later leave
	 * the dialog alone.
	 */
	private boolean shouldClose = true;

	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		db = DBHelper.openDB();
		questions = new ArrayList<Question>();
		freeIsNull = this.getIntent().getBooleanExtra("freeIsNull", false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(context);

		if (MyCourseActivity.isFree && MyCourseActivity.count <= 0) {
			Toast.makeText(this, R.string.free_null, Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("cdel.faq.success.questionlist"));
		}
		// Each resume, including the return from QuestionActivity, reloads from the first page.
		// The list is cleared in place because the adapter holds this same instance, which is
		// then told of the change.
		updateTime = "";
		if (questions != null) {

			questions.clear();
			if (questionAdapter != null)
				questionAdapter.notifyDataSetChanged();
		}
		startMyQestionTask();

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	private void startMyQestionTask() {

		// When offline or not logged in online, the server is skipped and the page is read from
		// the local database directly.
		if (NetUtil.detectAvailable(this)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {
			showLoadingDialog(getString(R.string.faq_get_data));
			@SuppressWarnings("unchecked")
			Map<String, String> m = new HashMap<String, String>();
			// The request carries the IDs of locally stored questions for the same time bound and
			// page size.
			String faqIDs = DB.getLocalQuestionIDs(db, updateTime, SIZE,
					model.getUid());
			String localTime = DateUtil.getString(new Date());
			// The key is the MD5 of the request timestamp joined with a fixed string; the same
			// localTime is also sent as "time", so both values must come from one call.
			String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
			m.put("time", localTime);
			m.put("uid", model.getUid());
			m.put("pkey", pkey);
			m.put("updateTime", updateTime);
			m.put("count", SIZE + "");
			m.put("faqIDs", faqIDs);
			new MyQuestionListTask(handler).execute(m);
		}else {
			updateQuestion();
		}
	}

	private void showLoadingDialog(String msg) {
		progressDialog = MyDialog.createLoadingDialog(context, msg);
		progressDialog.show();
	}

	private void hideLoadingDialog() {
		// The null check matters because the offline path reaches the handler without any dialog
		// having been shown.
		if (shouldClose && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
		shouldClose = false;
	}

	/**
	 * 设置各种监听器
	 */
	private void setListeners() {
		backButton.setOnClickListener(backClickListener);
		questionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyAskQuestionsListActivity.this,
						QuestionActivity.class);
				intent.putExtra("question", questions.get(position));
				intent.putExtra("title", questions.get(position).getLevel());
				intent.putExtra("freeIsNull", freeIsNull);

				MyAskQuestionsListActivity.this.startActivityForResult(intent,
						0);
			}
		});

		AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				if (!isSearch) {
					isSearch = true;
					// When the list is empty, updateTime keeps its current value and the same page
					// is requested again.
					if (questions != null && !questions.isEmpty()) {
						updateTime = questions.get(questions.size() - 1)
								.getTime(); // 每次从list最后条目读取数据的最新更新日期
						startMyQestionTask();
					} else {
						startMyQestionTask();
					}
				} else {
					Toast.makeText(context, R.string.faq_get_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		questionsList.setOnScrollListener(autoLoadListener);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 更新数据ListView
	 */
	private void updateMyQuestionList() {
		if (questionAdapter == null) {
			questionAdapter = new QuestionListAdapter(context, questions);
			questionsList.setAdapter(questionAdapter);
		} else {
			questionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 找到相应Id组件
	 */
	private void findViews() {
		questionsList = (ListView) findViewById(R.id.questions_listview);
		backButton = (Button) findViewById(R.id.backButton);

		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(R.string.questions_title);
	}

	private void updateUI() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message ends the current load, so the next scroll can start another one.
				isSearch = false;
				switch (msg.what) {
				case SUCCESS:
					List<Question> onlineQuestions = (List<Question>) msg.obj;
					// Server questions are only stored here; what gets shown is read back from the
					// database by updateQuestion.
					DB.insertQuestion(db, onlineQuestions, model.getUid()); // 插入数据库
					updateQuestion(); // 读取本地问题并查询其答案
					break;
				case FAULT:
					hideLoadingDialog();
					// On failure, the page is built from whatever is already stored locally.
					updateQuestion();
					break;
				case ANSWERYES:
					List<Answer> qas = (List<Answer>) msg.obj;
					DB.insertAnswer(db, qas);
					hideLoadingDialog();
					updateQuestionHasAnswer();

					break;
				case ANSWERNO:
					hideLoadingDialog();
					updateQuestionHasAnswer();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void updateQuestion() {
		int count = questions.size();
		qs = new ArrayList<Question>();
		if (count > 0) {
			String time = questions.get(count - 1).getTime();
			// Example: with 3 questions shown and SIZE 10, x is 7 and 7 more are read; with 12
			// shown, x is -2 and a full 10 are read, bounded by the last shown question's time.
			int x = SIZE - count;
			if (x > 0) {
				qs = DB.getLocalQuestions(db, x, time, model.getUid());
			} else {
				qs = DB.getLocalQuestions(db, SIZE, time, model.getUid());
			}
		} else {
			// With nothing shown yet, a fixed time string is passed as the bound instead of a
			// question's time.
			qs = DB.getLocalQuestions(db, SIZE, "2300-01-01 01:01:01",
					model.getUid());
		}
		int size = qs.size();
		// Only questions with no stored answer are added; if all are answered the string is "{}"
		// and the answer task still runs.
		JSONObject jo = new JSONObject(); // key-问题ID,value-问题时间
		if (qs != null || size > 0) {
			for (int x = 0; x < size; x++) {
				int questionID = qs.get(x).getId();
				int answer = DB.getQuestionHasAnswer(db, questionID);
				if (!(answer > 0)) {
					try {
						jo.put(questionID + "", qs.get(x).getTime());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			startSonQuestionsWithNoAnswerTask(jo.toString());
		} else {
			return;
		}
	}

	/**
	 * 开始没有答案的问题获取更新
	 * 
	 * @param faqStr
	 *            问题ID与问题时间的JSON字符串
	 */
	private void startSonQuestionsWithNoAnswerTask(String faqStr) {
		if (NetUtil.detectAvailable(this)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {
			Map<String, String> map = new HashMap<String, String>();
			String localTime = DateUtil.getString(new Date());
			String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
			map.put("pkey", pkey);
			map.put("time", localTime);
			// The single-argument URLEncoder.encode uses the platform's default charset.
			map.put("faqStr", URLEncoder.encode(faqStr));
			new SonQuestionAnswerTask(handler).execute(map);
		} else {
			// Sending ANSWERNO even when offline still flags and appends the page, and resets
			// isSearch.
			handler.sendEmptyMessage(ANSWERNO);
		}
	}

	/**
	 * Recomputes hasAnswer from the database for every question in qs, including answers just
	 * stored under ANSWERYES, then appends the page to the shown list.
	 */
	private void updateQuestionHasAnswer() {
		if (qs != null) {
			int size = qs.size();
			for (int x = 0; x < size; x++) {
				int questionID = qs.get(x).getId();
				int answer = DB.getQuestionHasAnswer(db, questionID);
				if (answer > 0) {
					qs.get(x).setHasAnswer(1);
				} else {
					qs.get(x).setHasAnswer(0);
				}
			}
			questions.addAll(qs);
			updateMyQuestionList();
			// Clearing qs stops a repeated answer message from appending the same page twice.
			qs = null;
		}
	}

	/**
	 * Read from the launching intent in init and passed on unchanged to QuestionActivity.
	 */
	private boolean freeIsNull = false;

}
