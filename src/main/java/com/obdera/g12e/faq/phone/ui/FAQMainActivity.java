/*
 * Builds a three-tab host (asking via MyCourseActivity, the question list and the drafts) that is
 * switched by a RadioGroup, using the tab tags. The freeIsNull and free flags from the launching
 * intent are forwarded to the child tabs. A receiver registered in onCreate and unregistered in
 * onDestroy lets child screens change tabs: "cdel.faq.success" shows the questions and
 * "cdel.faq.success.draf" shows the drafts. "cdel.faq.success.questionlist" shows the questions
 * and replaces the radio listener so that every choice snaps back to the question tab. It also
 * sets the static QuestionActivity.freeIsNull flag, which other screens read.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obdera.g12e.faq.phone.R;
import com.obdera.lib.view.MyToast;

/**
 * 答疑主页面
 */
public class FAQMainActivity extends TabActivity {
	private TabHost tabHost;
	private ModelApplication model;
	private MyBroadCastReceiver myBroadCastReceiver;
	private FAQMainActivity context;
	private RadioButton radio_button1;
	private RadioButton radio_button2;
	private RadioGroup rgtab;
	private ProgressDialog dialog;
	private Handler handler;
	private String updateTime;
	/** 免费次数是否用完 */
	private boolean freeIsNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_main_layout);
		// The shared static flag is reset on each creation so a lock set by an earlier
		// questionlist broadcast does not carry over.
		QuestionActivity.freeIsNull = false;
		context = this;
		model = (ModelApplication) getApplicationContext();
		tabHost = getTabHost();
		// FreeActivity sets this to true when no free questions remain. It is passed to the first
		// two tabs but not to the drafts tab.
		freeIsNull = getIntent().getBooleanExtra("freeIsNull", false);
		Intent MyCourseIntent = new Intent(this, MyCourseActivity.class);
		MyCourseIntent.putExtra("freeIsNull", freeIsNull);
		// "free" is forwarded only to the asking tab.
		MyCourseIntent.putExtra("free", getIntent().getBooleanExtra("free",
				false));
		// Tabs are added in the order ask, questions, drafts. The listener and the receiver both
		// switch tabs by these tags, not by index.
		TabHost.TabSpec ts1 = tabHost.newTabSpec("TS_WANT_ASK").setIndicator(
				"TS_WANT_ASK").setContent(MyCourseIntent);
		Intent questionsListIntent = new Intent(this,
				MyAskQuestionsListActivity.class);
		questionsListIntent.putExtra("freeIsNull", freeIsNull);
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec("TS_QUESTIONS").setIndicator(
				"TS_QUESTIONS").setContent(questionsListIntent);
		tabHost.addTab(ts2);
		TabHost.TabSpec ts3 = tabHost.newTabSpec("TS_DRAFT").setIndicator(
				"TS_DRAFT").setContent(new Intent(this, DraftActivity.class));
		tabHost.addTab(ts3);
		rgtab = (RadioGroup) findViewById(R.id.main_radio);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag("TS_WANT_ASK");
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag("TS_QUESTIONS");
					break;
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag("TS_DRAFT");
					break;
				}
			}
		});
		myBroadCastReceiver = new MyBroadCastReceiver();
		// DraftActivity sends "cdel.faq.success" after a successful post and
		// "cdel.faq.success.questionlist" when free questions have run out.
		IntentFilter intentFilter = new IntentFilter("cdel.faq.success");
		intentFilter.addAction("cdel.faq.success.draf");
		intentFilter.addAction("cdel.faq.success.questionlist");
		registerReceiver(myBroadCastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadCastReceiver != null) {
			unregisterReceiver(myBroadCastReceiver);
		}
	}

	/** 接收广播 切换到对应的标签页 */
	class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 发送成功提问后 接收广播 跳到问题列表页面
			if (action.equals("cdel.faq.success")) {
				// Checking the radio button moves the bar highlight. The tab is also set directly
				// so it changes even if the listener no longer switches tabs.
				if (radio_button1 != null) {
					radio_button1.setChecked(true);
					tabHost.setCurrentTabByTag("TS_QUESTIONS");
				}
			}
			// 跳到草稿箱页面
			if (action.equals("cdel.faq.success.draf")) {
				if (radio_button2 != null) {
					radio_button2.setChecked(true);
					tabHost.setCurrentTabByTag("TS_DRAFT");
				}
			}
			if (action.equals("cdel.faq.success.questionlist")) {
				// 免费次数用完 跳到问题列表页面 并只允许停留在该页面
				if (radio_button2 != null) {
					radio_button1.setChecked(true);
					// Raises the shared flag so QuestionActivity knows the free questions are used
					// up.
					QuestionActivity.freeIsNull = true;
					tabHost.setCurrentTabByTag("TS_QUESTIONS");
					// The new listener stays for the rest of this activity's life and never
					// switches tabs. Any choice re-checks radio_button1, which fires this listener
					// again in its radio_button1 case and only re-checks. The ask and draft
					// choices also show a notice to buy or upgrade.
					rgtab
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									switch (checkedId) {
									case R.id.radio_button0:
										radio_button1.setChecked(true);
										MyToast.show(FAQMainActivity.this, "您的免费次数已经用完，请购买答疑服务");
										break;
									case R.id.radio_button1:
										radio_button1.setChecked(true);
										break;
									case R.id.radio_button2:
										MyToast.show(FAQMainActivity.this, "升级为付费用户，草稿箱内容即可查看");
										radio_button1.setChecked(true);
										break;
									}
								}
							});
				}

			}
		}
	}
}
