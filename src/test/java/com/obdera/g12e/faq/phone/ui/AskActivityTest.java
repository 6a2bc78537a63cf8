/*
 * Tests asking a question end to end. AskActivity is opened with a Question extra, a title and
 * content are typed, and then submit, save or back is pressed. Results are checked through toasts,
 * finishing, result codes, broadcasts, the newest faq_question row and the stub server's state.
 * Some tests also drive the course list and tab screens that open AskActivity, and one installs a
 * media provider so that a camera photo can be taken, scaled and uploaded.
 */
package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.task.QuestionSubmitTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class AskActivityTest extends AppTest {

	/**
	 * Builds the intent AskActivity expects: a Question stored as a serializable extra under the
	 * key question, with category 27 and the given major, course and parent ids.
	 */
	private Intent ask(int majorID, int courseID, int parentID) {
		Question q = new Question();
		q.setMajorID(majorID);
		q.setCourseID(courseID);
		q.setCategoryID(27);
		q.setParentID(parentID);
		return new Intent(app, AskActivity.class).putExtra("question", q);
	}

	/**
	 * Sets both fields and returns the activity so that a click can be chained on.
	 */
	private static AskActivity type(AskActivity activity, String title, String content) {
		((EditText) activity.findViewById(R.id.ask_title)).setText(title);
		((EditText) activity.findViewById(R.id.ask_content)).setText(content);
		return activity;
	}

	/** questionID, submitStatus, parentID and content of the newest question row. */
	private static String[] newestRow() {
		// Picks the row with the highest _id, which is the row the last submit or save wrote.
		Cursor c = db().rawQuery("select questionID, submitStatus, parentID, questionContent from faq_question order by _id desc limit 1", null);
		assertTrue(c.moveToFirst());
		String[] row = { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
		c.close();
		return row;
	}

	@Test
	public void titleAndContentAreChecked() {
		startApp();
		onlineAs("1001", "student1");
		AskActivity activity = launch(AskActivity.class, ask(72, 101, 0));
		// Both fields are empty here, so the first check, the one on the title, is the one that
		// fails.
		activity.findViewById(R.id.ask_submit).performClick();
		assertTrue(toasted(R.string.faq_please_input_title));
		// A 51-character title is already rejected, even with valid content.
		type(activity, "x".repeat(51), "内容").findViewById(R.id.ask_submit).performClick();
		assertEquals(app.getString(R.string.faq_too_many_title), toast());
		// Content made only of spaces counts as missing.
		type(activity, "标题", "  ").findViewById(R.id.ask_submit).performClick();
		assertEquals(app.getString(R.string.faq_please_input_content), toast());
		// 201 characters of content is already too many.
		type(activity, "标题", "y".repeat(201)).findViewById(R.id.ask_submit).performClick();
		assertEquals(app.getString(R.string.faq_too_many_content), toast());
		// None of the failed checks closes the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void askingFromACourseSubmitsAndSwitchesToMyQuestions() {
		startApp();
		onlineAs("1001", "student1");
		server.buyCourses("1001", "101");
		FAQMainActivity main = launch(FAQMainActivity.class, new Intent());
		// The tab host's current activity is the course list, so its list is reached through the
		// tab.
		MyCourseActivity courses = (MyCourseActivity) main.getCurrentActivity();
		ExpandableListView list = courses.findViewById(R.id.mycourse_exp);
		// The course list arrives through background work, so the adapter is set only some time
		// after launch.
		waitFor(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(0);
		// Idling lets the rows under the expanded group exist before the click.
		shadowOf(Looper.getMainLooper()).idle();
		// Flat position 1 is the first child under expanded group 0, whose header takes position
		// 0.
		list.performItemClick(null, 1, 0);
		Intent askIntent = shadowOf(courses).getNextStartedActivityForResult().intent;
		assertEquals(101, ((Question) askIntent.getSerializableExtra("question")).getCourseID());

		AskActivity activity = type(launch(AskActivity.class, askIntent), "会计分录", "怎么写会计分录？");
		activity.findViewById(R.id.ask_submit).performClick();
		waitFor(activity::isFinishing);
		assertTrue(toasted(R.string.upload_success));
		assertEquals(1, shadowOf(activity).getResultCode());
		String[] row = newestRow();
		assertEquals("1", row[1]);
		// The question was asked with parent 0, yet the accepted row ends up with a parentID equal
		// to its own questionID.
		assertEquals(row[0], row[2]);

		// Passing result code 1 back to the course list is what switches the main screen to the
		// questions tab.
		shadowOf(courses).receiveResult(askIntent, 1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TS_QUESTIONS", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void eachTrialQuestionUsesOneAndTheLastLocksTheScreen() {
		startApp();
		onlineAs("1001", "student1");
		org.robolectric.android.controller.ActivityController<MyCourseActivity> courses = org.robolectric.Robolectric
				.buildActivity(MyCourseActivity.class, new Intent().putExtra("free", true)).setup();
		// count is a static; setting it to 1 leaves one trial question, which this submit uses up,
		// as the later assert on 0 shows.
		MyCourseActivity.count = 1;
		server.buyCourses("1001", "");
		AskActivity activity = type(launch(AskActivity.class, ask(72, 101, 0)), "试用提问", "内容");
		activity.findViewById(R.id.ask_submit).performClick();
		waitFor(activity::isFinishing);
		assertEquals(0, MyCourseActivity.count);
		assertEquals(2, server.freeCount("1001"));
		// Pausing and resuming the course list is what makes it notice the used-up count and show
		// the free_null toast.
		courses.pause().resume();
		assertTrue(toasted(R.string.free_null));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cdel.faq.success.questionlist".equals(i.getAction())));
	}

	@Test
	public void serverRefusalKeepsTheDraft() {
		startApp();
		onlineAs("1002", "student2");
		MyCourseActivity.isFree = true;
		AskActivity activity = type(launch(AskActivity.class, ask(72, 101, 0)), "没有次数", "内容");
		activity.findViewById(R.id.ask_submit).performClick();
		waitFor(() -> toasted(R.string.upload_fault));
		// The refused submit leaves the question as a draft row with submitStatus 0.
		assertEquals("0", newestRow()[1]);

		// a reply the app can't read is a failure too
		List<Integer> got = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		// The anonymous subclass calls the protected onPostExecute from its instance initializer,
		// feeding in a reply by hand without running the task.
		new QuestionSubmitTask(handler, 1) {
			{
				onPostExecute("{\"faqID\":5}");
			}
		};
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one message, with what set to 1, reaches the handler after the looper idles.
		assertEquals(Arrays.asList(1), got);
	}

	@Test
	public void askingWhenLoggedInLocallySavesADraft() {
		startApp();
		app.setUid("1001");
		app.setLoginType(Config.LOGIN_LOCAL);
		AskActivity activity = type(launch(AskActivity.class, ask(72, 101, 0)), "离线提问", "内容");
		activity.findViewById(R.id.ask_submit).performClick();
		// Under a local login nothing is sent: the screen closes at once without any waitFor, and
		// the question stays a draft with status 0.
		assertEquals("请在线登录，" + app.getString(R.string.faq_save_to_draft), toast());
		assertTrue(activity.isFinishing());
		assertEquals("0", newestRow()[1]);
	}

	@Test
	public void saveButtonBackButtonAndBackKeyKeepDrafts() {
		startApp();
		onlineAs("1001", "student1");
		AskActivity saved = type(launch(AskActivity.class, ask(72, 101, 0)), "草稿一", "内容");
		saved.findViewById(R.id.save).performClick();
		assertTrue(saved.isFinishing());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cdel.faq.success.draf".equals(i.getAction())));
		AskActivity back = type(launch(AskActivity.class, ask(72, 101, 0)), "草稿二", "内容");
		back.findViewById(R.id.backButton).performClick();
		assertTrue(back.isFinishing());
		AskActivity key = type(launch(AskActivity.class, ask(72, 101, 0)), "草稿三", "内容");
		// The back key goes straight to onKeyDown, which covers the third way a draft is kept.
		key.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// All three drafts belong to user 1001, one for each way of leaving the screen.
		assertEquals(3, com.obdera.g12e.faq.phone.db.DB.getDraftQuestion1(db(), "1001").size());
		assertTrue(toasted(R.string.faq_save_to_draft));
	}

	/** The phone's media scanner, which the framework asks about a camera's output file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void photoFromTheCameraIsScaledShownAndUploadedWithTheQuestion() throws Exception {
		// The provider is registered under the MediaStore authority before the app starts, so
		// framework calls about the camera file reach MediaScanner.
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		org.robolectric.Robolectric.buildContentProvider(MediaScanner.class).create(media);
		startApp();
		onlineAs("1001", "student1");
		AskActivity activity = launch(AskActivity.class, ask(72, 101, 0));
		// the camera answers OK but its file is no picture
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		activity.findViewById(R.id.ask_photo).performClick();
		Intent broken = shadowOf(activity).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) broken.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				"not a picture".getBytes());
		shadowOf(activity).receiveResult(broken, Activity.RESULT_OK, null);
		activity.findViewById(R.id.ask_photo).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's target file is read from EXTRA_OUTPUT and filled with a 960 by 1600 JPEG
		// before the OK result is delivered.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(960, 1600, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// Handling the result removes the camera file and shows the scaled image in the photo
		// button.
		assertFalse(shot.exists());
		assertNotNull(((ImageView) activity.findViewById(R.id.ask_photo)).getDrawable());

		type(activity, "看图提问", "如图");
		withServerDown(() -> {
			activity.findViewById(R.id.ask_submit).performClick();
			waitFor(() -> toasted(R.string.upload_fault));
		});
		// The failed upload must also dismiss the progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.findViewById(R.id.ask_submit).performClick();
		waitFor(activity::isFinishing);
		String content = newestRow()[3];
		// The content must end with an img tag pointing at an uploaded .jpg, followed by a single
		// space.
		assertTrue(content, content.matches("如图<img src=\"http://[^\"]+/pfaq/upload/[^\"]+\\.jpg\"/> "));
		// For a src ending in /pfaq/upload/a.jpg, indexOf finds the quote after a.jpg, the last
		// slash before it sits just in front of a.jpg, and the substring is a.jpg.
		String name = content.substring(content.lastIndexOf('/', content.indexOf("\"/>")) + 1, content.indexOf("\"/>"));
		// A file with the same name must also exist in the app's image folder on external storage.
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "g12e_qa/image/" + name);
		assertTrue(saved.exists());
	}
}
