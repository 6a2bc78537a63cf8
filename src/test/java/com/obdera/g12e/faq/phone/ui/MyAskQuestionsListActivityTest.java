package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.help.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAskQuestionsListActivityTest extends AppTest {

	private static int icon(ListView list, int position) {
		ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.faq_has_answer);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void onlineListFetchesStoresAndMarksAnsweredQuestions() {
		startApp();
		onlineAs("1001", "student1");
		FAQMainActivity main = launch(FAQMainActivity.class, new Intent());
		waitFor(() -> !"2012-06-07 00:00".equals(Preference.getInstance().readFAQMajorUpdateTime()));
		main.findViewById(R.id.radio_button1).performClick();
		MyAskQuestionsListActivity activity = (MyAskQuestionsListActivity) main.getCurrentActivity();
		ListView list = activity.findViewById(R.id.questions_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		Question newest = (Question) list.getAdapter().getItem(0);
		assertEquals(5003, newest.getId());
		assertEquals("会计从业资格>会计从业资格基础课程", newest.getLevel());
		assertEquals(R.drawable.faq_no_answer, icon(list, 0));
		assertEquals(5001, ((Question) list.getAdapter().getItem(2)).getId());
		assertEquals(R.drawable.faq_answer, icon(list, 2));
		assertEquals(1, DB.getQuestionHasAnswer(db(), 5001));

		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QuestionActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5001, ((Question) detail.getSerializableExtra("question")).getParentID());
	}

	@Test
	public void offlineShowsStoredQuestionsAPageAtATime() {
		startApp();
		app.setUid("1001");
		app.setLoginType(Config.LOGIN_LOCAL);
		List<Question> stored = new ArrayList<Question>();
		for (int i = 1; i <= 12; i++) {
			Question q = new Question();
			q.setId(6000 + i);
			q.setParentID(6000 + i);
			q.setTitle("问题" + i);
			q.setContent("内容");
			q.setTime(String.format("2012-10-%02d 08:00:00", i));
			q.setMajorID(72);
			q.setCourseID(101);
			q.setCategoryID(27);
			stored.add(q);
		}
		DB.insertQuestion(db(), stored, "1001");
		Question others = new Question();
		others.setId(7001);
		others.setTime("2012-10-20 08:00:00");
		DB.insertQuestion(db(), Collections.singletonList(others), "1002");
		// the IDs sent with a page are this user's, newest first, as many as asked for
		assertEquals("6012,6011", DB.getLocalQuestionIDs(db(), "2300-01-01 01:01:01", 2, "1001"));
		ActivityController<MyAskQuestionsListActivity> screen = Robolectric
				.buildActivity(MyAskQuestionsListActivity.class, new Intent()).setup();
		MyAskQuestionsListActivity activity = screen.get();
		ListView list = activity.findViewById(R.id.questions_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("问题1", ((Question) list.getAdapter().getItem(11)).getTitle());

		// back on the screen, the user touches it while the first page reloads
		screen.pause().resume();
		list.onTouchModeChanged(true);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}
}
