package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FAQMainActivityTest extends AppTest {

	private void click(FAQMainActivity main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(FAQMainActivity main, String action) {
		main.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void radioButtonsAndBroadcastsSwitchTheTabs() {
		startApp();
		app.setUid("1001");
		app.setLoginType(Config.LOGIN_LOCAL);
		FAQMainActivity main = launch(FAQMainActivity.class, new Intent());
		assertEquals("TS_WANT_ASK", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof MyCourseActivity);
		click(main, R.id.radio_button1);
		assertTrue(main.getCurrentActivity() instanceof MyAskQuestionsListActivity);
		click(main, R.id.radio_button2);
		assertTrue(main.getCurrentActivity() instanceof DraftActivity);

		broadcast(main, "cdel.faq.success");
		assertEquals("TS_QUESTIONS", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
		broadcast(main, "cdel.faq.success.draf");
		assertEquals("TS_DRAFT", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void freeQuestionsUsedUpLocksTheScreenOnMyQuestions() {
		startApp();
		app.setUid("1001");
		app.setLoginType(Config.LOGIN_LOCAL);
		FAQMainActivity main = launch(FAQMainActivity.class, new Intent());
		broadcast(main, "cdel.faq.success.questionlist");
		assertEquals("TS_QUESTIONS", main.getTabHost().getCurrentTabTag());
		assertTrue(QuestionActivity.freeIsNull);

		click(main, R.id.radio_button0);
		assertEquals("您的免费次数已经用完，请购买答疑服务", ShadowToast.getTextOfLatestToast());
		assertEquals("TS_QUESTIONS", main.getTabHost().getCurrentTabTag());
		click(main, R.id.radio_button2);
		assertEquals("升级为付费用户，草稿箱内容即可查看", ShadowToast.getTextOfLatestToast());
		assertEquals("TS_QUESTIONS", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
	}
}
