package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.entity.Major;
import com.obdera.lib.help.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MyCourseActivityTest extends AppTest {

	private static ExpandableListAdapter courses(MyCourseActivity activity) {
		return ((ExpandableListView) activity.findViewById(R.id.mycourse_exp)).getExpandableListAdapter();
	}

	private static ExpandableListAdapter waitForCourses(MyCourseActivity activity) {
		waitFor(() -> courses(activity) != null);
		return courses(activity);
	}

	@Test
	public void firstRunImportsTheDataAndListsBoughtCoursesByMajor() {
		startApp();
		onlineAs("1001", "student1");
		server.buyCourses("1001", "101,102,103");
		MyCourseActivity activity = launch(MyCourseActivity.class, new Intent());
		ExpandableListAdapter adapter = waitForCourses(activity);
		assertNotEquals("2012-06-07 00:00", Preference.getInstance().readFAQMajorUpdateTime());
		assertEquals(2, adapter.getGroupCount());
		assertEquals("会计从业资格", ((Major) adapter.getGroup(0)).getName());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("101,102,103", Preference.getInstance().readFAQCourse("1001faq"));

		ExpandableListView list = activity.findViewById(R.id.mycourse_exp);
		list.expandGroup(0);
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
	}

	@Test
	public void onlineRefreshFetchesTheMajorsFromTheServer() {
		startApp();
		Preference.getInstance().writeFAQMajorUpdateTime("2012-06-08 00:00:00");
		onlineAs("1001", "student1");
		server.buyCourses("1001", "105");
		MyCourseActivity activity = launch(MyCourseActivity.class, new Intent());
		ExpandableListAdapter adapter = waitForCourses(activity);
		assertEquals("中级会计职称", ((Major) adapter.getGroup(0)).getName());
		assertEquals("2012-06-08 09:00:00", Preference.getInstance().readFAQMajorUpdateTime());

		// without a network the refresh is skipped and the loading dialog goes away
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(MyCourseActivity.class, new Intent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineListsTheCachedCoursesOrLeadsBackToLogin() {
		startApp();
		app.setLoginType(Config.LOGIN_LOCAL);
		app.setUid("1001");
		Preference.getInstance().writeFAQCourse("1001faq", "103");
		MyCourseActivity cached = launch(MyCourseActivity.class, new Intent());
		assertEquals("初级会计职称", ((Major) waitForCourses(cached).getGroup(0)).getName());

		app.setUid("1002");
		MyCourseActivity none = launch(MyCourseActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text1) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView text1 = dialog.findViewById(R.id.text1);
		assertTrue(text1.getText().toString().contains("此功能暂未对免费用户开放"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(none).peekNextStartedActivity() != null);
		Intent next = nextStarted(none);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(none.isFinishing());
	}

	@Test
	public void freeTrialOpensFreeActivityThenAllTrialCourses() {
		startApp();
		onlineAs("1001", "student1");
		MyCourseActivity activity = launch(MyCourseActivity.class, new Intent());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent free = nextStarted(activity);
		assertEquals(3, free.getIntExtra("countInt", 0));
		assertTrue(activity.isFinishing());

		FreeActivity freeActivity = launch(FreeActivity.class, free);
		assertEquals("您有3次免费提问的机会",
				((TextView) freeActivity.findViewById(R.id.countText)).getText().toString());
		freeActivity.findViewById(R.id.faq_free).performClick();
		Intent main = nextStarted(freeActivity);
		assertEquals(FAQMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("free", false));

		MyCourseActivity trial = launch(MyCourseActivity.class, new Intent().putExtra("free", true));
		assertEquals(7, waitForCourses(trial).getGroupCount());
	}

	@Test
	public void noFreeQuestionsLeftLocksTheMainScreen() {
		startApp();
		onlineAs("1002", "student2");
		MyCourseActivity activity = launch(MyCourseActivity.class, new Intent());
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cdel.faq.success.questionlist".equals(i.getAction())));
	}
}
