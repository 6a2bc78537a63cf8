package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class QuestionActivityTest extends AppTest {

	private static QuestionActivity detail(int topic) {
		Question q = new Question();
		q.setId(topic);
		q.setParentID(topic);
		return launch(QuestionActivity.class, new Intent().putExtra("question", q).putExtra("title", "会计从业资格"));
	}

	private static ListView rows(QuestionActivity activity, int count) {
		ListView list = activity.findViewById(R.id.question_answer_lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void theTopicsQuestionsAndAnswersAreFetchedStoredAndShown() {
		startApp();
		onlineAs("1001", "student1");
		ListView list = rows(detail(5001), 2);
		View followUp = list.getAdapter().getView(0, null, list);
		assertEquals("追问：记账规则的例子", ((TextView) followUp.findViewById(R.id.question_title_qa)).getText().toString());
		assertEquals(View.VISIBLE, followUp.findViewById(R.id.question_no_answer_rl).getVisibility());
		View answered = list.getAdapter().getView(1, null, list);
		assertEquals("有借必有贷，借贷必相等。", ((TextView) answered.findViewById(R.id.answer_content_qa)).getText().toString());
		assertEquals("老师:王老师", ((TextView) answered.findViewById(R.id.answer_name_qa)).getText().toString());
		assertTrue(DB.hasQuestion(db(), 5003));
		assertEquals(1, DB.getQuestionHasAnswer(db(), 5001));
	}

	@Test
	public void picturesAreDownloadedShownAndOpenFullScreen() throws Exception {
		startApp();
		onlineAs("1001", "student1");
		File picture = new File(Environment.getExternalStorageDirectory(), "board.jpg");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Map<String, String> p = new HashMap<String, String>();
		p.put("origin", "FAQ");
		String url = new JSONObject(HttpUtil.sendWithImage(Config.getFAQPICTUREURLInterface(), p, picture.getPath()))
				.getString("result");
		p.put("uid", "1001");
		p.put("title", "黑板上的题");
		p.put("content", "见图<img src=\"" + url + "\"/>");
		p.put("boardID", "101");
		String saved = HttpUtil.sendWithJson(Config.getFAQSAVEFAQInterface(), p, "utf-8");
		int topic = new JSONObject(saved).getJSONObject("faqID").getInt("topicID");
		Thread.sleep(1100); // the detail lists questions older than the current second

		ListView list = rows(detail(topic), 1);
		String local = Environment.getExternalStorageDirectory() + "/g12e_qa/image/" + url.substring(url.lastIndexOf('/') + 1);
		waitFor(() -> new File(local).exists());
		View row = list.getAdapter().getView(0, null, list);
		View image = row.findViewById(R.id.faq_content_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		Intent touch = shadowOf(app).getNextStartedActivity();
		assertEquals(TouchActivity.class.getName(), touch.getComponent().getClassName());
		assertEquals(local, touch.getStringExtra("path"));
	}

	@Test
	public void continueAskingAsksInTheTopicUnlessFreeQuestionsAreUsedUp() {
		startApp();
		onlineAs("1001", "student1");
		QuestionActivity activity = detail(5001);
		rows(activity, 2);
		View action = activity.findViewById(R.id.actionButton);
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		AskActivity ask = launch(AskActivity.class, nextStarted(activity));
		((TextView) ask.findViewById(R.id.ask_title)).setText("再追问");
		((TextView) ask.findViewById(R.id.ask_content)).setText("还有一个问题");
		ask.findViewById(R.id.ask_submit).performClick();
		waitFor(ask::isFinishing);
		assertEquals(3, DB.getSonQuestions(db(), 5001, "", "1001", 10).split(",").length);

		QuestionActivity.freeIsNull = true;
		QuestionActivity locked = detail(5001);
		locked.findViewById(R.id.actionButton).performClick();
		assertEquals("您的免费次数已经用完，请购买答疑服务", toast());
		assertNull(nextStarted(locked));
	}

	@Test
	public void ratingAnAnswerSendsTheChosenScoreOnce() throws Exception {
		startApp();
		onlineAs("1001", "student1");
		server.answer(5003, "2012-09-03 15:00:00", "王老师", "借：银行存款，贷：实收资本。");
		ListView list = rows(detail(5001), 2);
		View row = list.getAdapter().getView(1, null, list);
		View rate = row.findViewById(R.id.evaluation_button);
		rate.performClick();
		assertTrue(toasted(R.string.faq_select_evalution));
		((RadioButton) row.findViewById(R.id.radio1)).performClick();

		app.setLoginType(Config.LOGIN_LOCAL);
		rate.performClick();
		assertTrue(toasted(R.string.please_online_login));
		app.setLoginType(Config.LOGIN_ONLINE);

		withServerDown(() -> {
			rate.performClick();
			waitFor(() -> toasted(R.string.faq_evaluation_fault));
		});

		rate.performClick();
		waitFor(() -> toasted(R.string.faq_evaluation_success));
		rate.performClick();
		waitFor(() -> "该回答已经评价过了".equals(toast()));

		// another row's button sends its own row's choice, none before one is made there
		View other = list.getAdapter().getView(0, null, list);
		View rateOther = other.findViewById(R.id.evaluation_button);
		rateOther.performClick();
		assertEquals(app.getString(R.string.faq_select_evalution), toast());
		((RadioButton) other.findViewById(R.id.radio3)).performClick();
		rateOther.performClick();
		waitFor(() -> "60".equals(server.score(5003)));
		assertEquals("90", server.score(5001));
	}
}
