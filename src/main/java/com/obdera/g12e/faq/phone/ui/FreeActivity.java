/*
 * Shows a trial user how many free questions remain, passed in as "countInt", with the number in
 * red, and opens FAQMainActivity flagged "free" when the user goes on. With zero left it skips
 * itself at once, opening the main screen with freeIsNull set and finishing.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.R;
import com.mobclick.android.MobclickAgent;

/**
 * 关于用户是体验版用户和 付费用户页面
 */

public class FreeActivity extends Activity implements View.OnClickListener {

	/** 还有多少免费次数 */
	private int countInt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_free);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 集成友盟 统计分析 for Mobclick
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 集成友盟 统计分析 for Mobclick
		MobclickAgent.onPause(this);
	}

	/** 初始化布局 用户是否是体验版用户 */
	private void initView() {
		// A missing extra reads as 0, which sends the user straight on with freeIsNull.
		countInt = getIntent().getIntExtra("countInt", 0);
		TextView countText = (TextView) findViewById(R.id.countText);
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		// 您有?次免费提问的机会
		String text = "您有" + countInt + "次免费提问的机会";
		SpannableStringBuilder ss = new SpannableStringBuilder(text);
		// The span covers the digits after "您有": "5" for countInt 5, "12" for 12.
		ss.setSpan(new ForegroundColorSpan(Color.RED), 2,
				2 + String.valueOf(countInt).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countText.setText(ss);
		Button faq_free = (Button) findViewById(R.id.faq_free);
		faq_free.setOnClickListener(this);
		// 如果免费次数等于0 就直接跳入主页面
		if (countInt == 0) {
			// FAQMainActivity passes freeIsNull on to its ask and question-list tabs.
			Intent intent = new Intent(this, FAQMainActivity.class);
			// 免费次数已用完
			intent.putExtra("freeIsNull", true);
			startActivity(intent);
			// Finishing removes this screen, so going back does not return here.
			finish();
		}
	}

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_free:
			// 如果免费次数大于0
			if (countInt > 0) {
				// Only a positive count gets here. A zero count has already left in initView, and
				// a negative count makes the button do nothing.
				Intent intent = new Intent(this, FAQMainActivity.class);
				intent.putExtra("free", true);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}
}
