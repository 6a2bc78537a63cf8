/*
 * Shows a question's topic thread: it syncs the topic's sub-questions and their answers from the
 * server into the local SQLite database, then lists them page by page from that database. onCreate
 * starts a chain: startSonQuestionsTask, the handler's YES/NO, startSonQuestionsWithNoAnswerTask,
 * the handler's ANSWERYES/ANSWERNO, then getQuestionAndAnswer and updateQuestionAnswerList. Each
 * network step is skipped when offline or not logged in online, and the handler message still
 * moves the chain on. The shared questions list is the paging cursor: its last item's time marks
 * where the next database page starts. Scrolling and evaluations reuse the same handler.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.adapter.QuestionAdapter;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Answer;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.listener.AutoLoadListener;
import com.obdera.g12e.faq.phone.task.EvaluationSubmitTask;
import com.obdera.g12e.faq.phone.task.SonQuestionAnswerTask;
import com.obdera.g12e.faq.phone.task.SonQuestionList;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.view.MyDialog;
import com.obdera.lib.view.MyToast;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对某一提问的提问信息界面
 * 
 */
public class QuestionActivity extends Activity {

	private ListView questionList;
	private QuestionAdapter questionAdapter;// 问题适配器
	private List<Question> questions;// 问题集合
	/**
	 * Page size, used both for the server requests and for each local database page.
	 */
	private int limit = 100;// 限定条数
	/**
	 * Static, so it is shared by every instance of this activity; when true, the ask button shows
	 * a warning instead of opening AskActivity.
	 */
	public static boolean freeIsNull = false;// 免费次数是否用完
	private Button backButton;
	private Button continueAskBtn;
	private TextView titleText, secondTitle;

	private Context context;
	private SQLiteDatabase db;// 数据库
	private ModelApplication model;// 数据模型
	private Handler handler;
	private ProgressDialog pd;
	private int topicID;
	private Question question;
	/**
	 * Message codes sent to the handler by this class and by the tasks it starts; YES/NO end the
	 * sub-question sync and ANSWERYES/ANSWERNO end the answer sync.
	 */
	public static final int YES = 0;
	public static final int NO = 1;
	public static final int ANSWERYES = 2;
	public static final int ANSWERNO = 3;
	protected static final int EVALUATIONYES = 4;
	protected static final int EVALUATIONNO = 5;

	String localTime = System.currentTimeMillis() + "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_question_layout);
		// The order matters: init reads question, so getBundle must run first, and init's tasks
		// report through the handler, so updateUI must run before init. findViews runs after init,
		// but the handler's messages are delivered later from the message queue, so questionList
		// is set by the time updateQuestionAnswerList uses it.
		getBundle();
		updateUI();
		init();
		findViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		db = DBHelper.openDB();
		// The thread is keyed by the parent ID of the passed question, not by its own ID.
		topicID = question.getParentID();
		startSonQuestionsTask(topicID);
	}

	private void findViews() {
		questionList = (ListView) findViewById(R.id.question_answer_lv);
		continueAskBtn = (Button) findViewById(R.id.actionButton);
		continueAskBtn.setVisibility(View.VISIBLE);
		continueAskBtn.setBackgroundResource(R.drawable.ask_button);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(getString(R.string.detail_title));
		secondTitle = (TextView) findViewById(R.id.question_answer_second_title);
		secondTitle.setText(getIntent().getStringExtra("title"));
	}

	private void getBundle() {
		question = (Question) getIntent().getSerializableExtra("question");

	}

	/**
	 * 更新界面
	 */
	private void updateUI() {
		// Runs on the main thread, so the database writes and list updates here are serialized
		// with the UI.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case YES:
					List<Question> sonQuestions = (List<Question>) msg.obj;
					// Stores the fetched sub-questions for the current user before the answers are
					// requested, so the next step can find which of them still lack answers.
					DB.insertQuestion(db, sonQuestions, model.getUid());
					startSonQuestionsWithNoAnswerTask(topicID);
					break;

				case NO:
					startSonQuestionsWithNoAnswerTask(topicID);
					break;

				case ANSWERYES:
					List<Answer> qas = (List<Answer>) msg.obj;
					DB.insertAnswer(db, qas);
					getQuestionAndAnswer(topicID);

					break;

				case ANSWERNO:
					getQuestionAndAnswer(topicID);

					break;
				case EVALUATIONYES:
					MyToast.show(context, R.string.faq_evaluation_success);
					break;
				case EVALUATIONNO:
					String str = (String) msg.obj;
					Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					break;
				// Code 6 has no named constant; it reports a failed evaluation submission.
				case 6:
					MyToast.show(context, R.string.faq_evaluation_fault);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	private void setListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		continueAskBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (freeIsNull) {
					MyToast.show(QuestionActivity.this, "您的免费次数已经用完，请购买答疑服务");
				} else {
					Intent i = new Intent(QuestionActivity.this, AskActivity.class);
					// Resets the ID to 0 before passing the question to AskActivity, which then
					// gets a question with this topic's data but no ID of its own. This activity
					// then closes itself.
					question.set_id(0);
					i.putExtra("question", question);
					startActivity(i);
					finish();
				}

			}
		});

		// Each scroll-triggered load appends the next page from the local database; no network
		// request is made here.
		AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				getQuestionAndAnswer(topicID);
			}
		};
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		questionList.setOnScrollListener(autoLoadListener);
	}

	/**
	 * 点击评估时，评估结果提交
	 * 
	 * @param question
	 *            此次评估的问题
	 * @param position
	 *            评估问题所在的界面位置
	 * @param evaluation
	 *            评估结果
	 */
	public void evaluate(Question question, int position, int evaluation) {
		// Submits only when the network is available and the login type is online. Otherwise a
		// local login gets a login prompt and any other case a network warning. The result comes
		// back to the handler as EVALUATIONYES, EVALUATIONNO (which carries a message string) or
		// 6.
		if (NetUtil.detectAvailable(QuestionActivity.this)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {

			Map<String, String> map = new HashMap<String, String>();
			String localTime = DateUtil.getString(new Date());
			// The key is an MD5 hash of the request time joined to a fixed suffix, so each request
			// sends the time and a key derived from it.
			String pkey = MD5.getMD5(localTime + "PKEY_SALT_PLACEHOLDER");
			map.put("uid", question.getUserID() + "");
			map.put("time", localTime);
			map.put("pkey", pkey);
			map.put("faqID", question.getId() + "");
			map.put("boardID", question.getCourseID() + "");
			map.put("score", evaluation + "");

			new EvaluationSubmitTask(handler, position).execute(map);
		} else {
			if (model.getLoginType() == Config.LOGIN_LOCAL) {
				MyToast.show(context, R.string.please_online_login);
			} else {
				MyToast.show(context, R.string.network_warning);
			}
		}
	}

	/**
	 * 更新列表界面
	 * 
	 */
	private void updateQuestionAnswerList() {
		// Dismisses the loading dialog from startSonQuestionsTask when the first results arrive;
		// pd stays null when that task ran offline.
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}
		// The adapter is built once over the questions list; later loads add to that same list and
		// only notify the adapter.
		if (questionAdapter == null) {
			questionAdapter = new QuestionAdapter(QuestionActivity.this, questions);
			questionList.setAdapter(questionAdapter);
		} else {
			questionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从本地数据库中获得问题及其对应的答案
	 */
	private void getQuestionAndAnswer(int topicID) {
		String time;
		// On the first call the current time is the cursor. Later calls use the last item's time:
		// with 100 items whose last time is T, up to 100 more rows are requested from T and
		// appended. An empty list adds nothing, but the list view is still refreshed.
		if (questions == null) {
			questions = new ArrayList<Question>();
			time = DateUtil.getString(new Date());
			questions = DB.questionAndAnswer(db, time, model.getUid(), limit, topicID);
		} else {
			int length = questions.size();
			if (length > 0) {
				time = questions.get(length - 1).getTime();
				questions.addAll(DB.questionAndAnswer(db, time, model.getUid(), limit, topicID));
			}
		}
		updateQuestionAnswerList();
	}

	/**
	 * 顺次获取主题下本地数据库中尚无答案的子问题的答案
	 */
	private void startSonQuestionsWithNoAnswerTask(int parentID) {
		if (NetUtil.detectAvailable(QuestionActivity.this)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {
			String updateTime;
			// Reads the last element whenever questions is not null, so it expects a non-empty
			// list in that case.
			if (questions == null) {
				updateTime = DateUtil.getString(new Date());
			} else {
				updateTime = questions.get(questions.size() - 1).getTime();
			}
			// Gathers the local sub-questions that have no answer yet into one string, which is
			// URL-encoded because it is sent as a request value.
			String faqStr = DB.getSonQuestionWithNoAnswer(db, parentID, updateTime, limit,
					model.getUid());

			Map<String, String> map = new HashMap<String, String>();
			String localTime = DateUtil.getString(new Date());
			String pkey = MD5.getMD5(localTime + "PKEY_SALT_PLACEHOLDER");
			map.put("pkey", pkey);
			map.put("time", localTime);
			map.put("faqStr", URLEncoder.encode(faqStr));
			new SonQuestionAnswerTask(handler).execute(map);
		} else {
			// Offline, the answer sync is skipped and the handler loads straight from the
			// database.
			handler.sendEmptyMessage(ANSWERNO);
		}
	}

	/**
	 * 顺次获取主题下子问题
	 * 
	 * @param parentId
	 *            主题父ID
	 */
	private void startSonQuestionsTask(int parentId) {
		if (NetUtil.detectAvailable(QuestionActivity.this)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {

			// The dialog stays open until updateQuestionAnswerList cancels it at the end of the
			// chain.
			pd = MyDialog.createLoadingDialog(context, "正在获取数据"); // 加载对话框
			pd.show();
			String updateTime;
			if (questions == null) {
				updateTime = DateUtil.getString(new Date());
			} else {
				updateTime = questions.get(questions.size() - 1).getTime();
			}
			// Sends the IDs of the sub-questions already stored locally, together with the time
			// cursor and page size, in the request to SonQuestionList.
			String faqIds = DB.getSonQuestions(db, parentId, updateTime, model.getUid(), limit);

			Map<String, String> map = new HashMap<String, String>();
			String localTime = DateUtil.getString(new Date());
			String pkey = MD5.getMD5(localTime + "PKEY_SALT_PLACEHOLDER");
			map.put("uid", model.getUid());
			map.put("time", localTime);
			map.put("pkey", pkey);
			map.put("topicID", parentId + "");
			map.put("updateTime", updateTime);
			map.put("count", limit + "");
			map.put("faqIDs", faqIds);
			new SonQuestionList(handler).execute(map);
		} else {
			// Offline, the sub-question fetch is skipped and the chain goes on to the answer step,
			// which is also skipped offline.
			handler.sendEmptyMessage(NO);
		}
	}

}
