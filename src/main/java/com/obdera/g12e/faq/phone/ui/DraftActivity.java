/*
 * Shows the current user's saved question drafts from a local SQLite database in a list. Tapping a
 * draft opens it in AskActivity to edit and post it. The delete button instead switches to a
 * selection mode: taps mark rows, and a second press deletes the marked drafts. Every change goes
 * through readLocalDraft, which reloads the drafts and rebuilds the adapter with the current
 * deleteStatus and marked positions. A successful post reported back by AskActivity is rebroadcast
 * so the tab host moves to the question list.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.adapter.DraftAdapter;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.view.MyToast;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿箱
 */
public class DraftActivity extends Activity {

	/**
	 * Supplies the uid that limits both draft reads and draft deletes to the current user.
	 */
	private ModelApplication model;

	private Button backButton;
	/** 草稿列表 */
	private ListView draftList;
	private List<Question> questions;
	private DraftAdapter draftAdapter;

	private Button deleteButton;
	private TextView titleText;
	/** 草稿总数 */
	private TextView draftNumsText;

	public static final int SIZE = 10;
	/**
	 * 0 is normal mode, where a tap opens the draft; 1 is selection mode, where a tap marks or
	 * unmarks the row for deletion. The adapter also receives this value.
	 */
	private int deleteStatus = 0;
	private DraftActivity context;
	/**
	 * Opened once in init and used by every read and delete on this screen.
	 */
	private SQLiteDatabase db;

	/**
	 * Positions in questions that are marked for deletion. It stays null until the first mark, and
	 * each position indexes the list as it was loaded.
	 */
	private List<Integer> deleteDrafts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_draft_layout);
		init();
		// findViews must run before readLocalDraft, because loading the drafts sets the visibility
		// and text of the counter and the delete button.
		findViews();
		setListener();
		readLocalDraft();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 集成友盟 统计分析 for Mobclick
		// For a free user with no free questions left (static state read from MyCourseActivity),
		// show the notice and broadcast so FAQMainActivity moves to the question list and locks
		// the tabs there.
		if (MyCourseActivity.isFree && MyCourseActivity.count <= 0) {
			Toast.makeText(this, R.string.free_null, Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("cdel.faq.success.questionlist"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 集成友盟 统计分析 for Mobclick
	}

	/** 直接从草稿箱中 修改草稿 发布完后走到这里问题没提交 所以要更新数据 */
	@Override
	protected void onRestart() {
		// A draft opened from here may have been posted or changed while this screen was stopped,
		// so the list is dropped and read again.
		questions = null;
		readLocalDraft();
		super.onRestart();
	}

	// 加载控件
	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		draftList = (ListView) findViewById(R.id.draftLV);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		draftNumsText = (TextView) findViewById(R.id.draftNumsTextView);
		titleText.setText(R.string.draft_tab);
		deleteButton = (Button) findViewById(R.id.deleteButton);
	}

	// 数据初始化
	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		db = DBHelper.openDB();
	}

	// 监听
	private void setListener() {
		draftList.setOnItemClickListener(draftItemClickListener);
		backButton.setOnClickListener(backClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
	}

	// 更新草稿列表
	private void updateDraftList() {
		if (questions == null) {
			draftNumsText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			MyToast.show(context, R.string.faq_draft_no);
		} else {
			// For three drafts the count "3" is filled into faq_draft_nums, and the counter and
			// delete button are hidden when the list is empty.
			draftNumsText.setText(getString(R.string.faq_draft_nums, String
					.valueOf(questions.size())));
			draftNumsText.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
			deleteButton.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
			// A new adapter is built on every reload so it picks up the current deleteStatus and
			// selection. deleteDrafts may still be null here.
			draftAdapter = new DraftAdapter(context, questions, deleteStatus,
					deleteDrafts);
			draftList.setAdapter(draftAdapter);
		}
	}

	// 读取本地提问草稿
	private void readLocalDraft() {
		// A null result counts as no drafts and is replaced by an empty list, so later size and
		// get calls still work. Free users get no toast here.
		questions = DB.getDraftQuestion1(db, model.getUid());
		if (questions == null) {
			questions = new ArrayList<Question>();
			draftNumsText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			if (!MyCourseActivity.isFree) {
				MyToast.show(context, R.string.faq_draft_no);
			}
		}
		updateDraftList();
	}

	// ListView 单击
	private AdapterView.OnItemClickListener draftItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (deleteStatus == 0) {
				// Request code 1 is the code onActivityResult checks for.
				Intent intent = new Intent(context, AskActivity.class);
				intent.putExtra("question", questions.get(position));
				startActivityForResult(intent, 1);
			} else {
				if (deleteDrafts == null) {
					deleteDrafts = new ArrayList<Integer>();
				}
				if (deleteDrafts.contains(position)) {
					// The cast makes this remove(Object), which removes the value rather than the
					// element at that index. With [0, 2] and position 2 the list becomes [0],
					// whereas remove(int 2) would go past the end.
					deleteDrafts.remove((Integer) position);
				} else {
					deleteDrafts.add(position);
				}
				// Reloading redraws the rows with the new marks.
				readLocalDraft();
			}
		}
	};

	// 删除按钮
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first press enters selection mode and relabels the button as OK. The second
			// press leaves the mode and deletes the marked drafts.
			if (deleteStatus == 0) {
				deleteButton.setText(R.string.ok);
				deleteStatus = 1;
			} else {
				deleteButton.setText(R.string.delete);
				deleteStatus = 0;
				if (deleteDrafts != null && !deleteDrafts.isEmpty()) {
					// Positions are resolved against questions as loaded before any delete,
					// because the list is only reloaded after the loop. The row's _id identifies
					// the draft.
					for (Integer index : deleteDrafts) {
						DB.deleteDraft(db, model.getUid(),
								questions.get(index).get_id());
					}
					// Cleared so the next selection starts empty.
					deleteDrafts.clear();
				}
			}
			// Runs on both presses so the adapter reflects the new deleteStatus.
			readLocalDraft();
		}
	};

	// 后退按钮
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** 去提问页面接收回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from AskActivity means the question was posted.
		if (requestCode == 1 && resultCode == 1) {
			// 提问发表成功后发一条广播 跳到问题列表页面
			sendBroadcast(new Intent("cdel.faq.success"));
		}
	}

}
