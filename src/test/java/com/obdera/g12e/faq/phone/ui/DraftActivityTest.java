/*
 * Tests the draft list screen. Drafts for user 1001 are inserted straight into the database, and
 * then DraftActivity is launched. Its count text, list, delete mode and edit-then-post flow are
 * checked.
 */
package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

public class DraftActivityTest extends AppTest {

	/**
	 * Stores one draft for user 1001 with fixed category, major and board ids, and with content
	 * built from the title.
	 */
	private void draft(String title) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("uid", "1001");
		m.put("title", title);
		m.put("content", title + "的内容");
		m.put("categoryID", "27");
		m.put("majorID", "72");
		m.put("boardID", "101");
		m.put("topicID", "0");
		DB.insertQuestionMap(db(), m);
	}

	private static Question row(ListView list, int position) {
		return (Question) list.getAdapter().getItem(position);
	}

	@Test
	public void aTappedDraftOpensToEditAndPost() {
		startApp();
		onlineAs("1001", "student1");
		draft("草稿甲");
		draft("草稿乙");
		DraftActivity drafts = launch(DraftActivity.class, new Intent());
		// The count text reflects both drafts inserted before launch.
		assertEquals("共有2条草稿", ((TextView) drafts.findViewById(R.id.draftNumsTextView)).getText().toString());
		ListView list = drafts.findViewById(R.id.draftLV);
		// The title is read from the adapter rather than assumed, because the screen decides the
		// list order.
		String title = row(list, 0).getTitle();
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(drafts).getNextStartedActivityForResult();

		// The edit intent opens AskActivity filled in with the tapped draft, which is then posted
		// unchanged.
		AskActivity ask = launch(AskActivity.class, edit.intent);
		assertEquals(title, ((EditText) ask.findViewById(R.id.ask_title)).getText().toString());
		ask.findViewById(R.id.ask_submit).performClick();
		waitFor(ask::isFinishing);
		assertEquals(1, shadowOf(ask).getResultCode());
		// After posting, one of the two drafts remains, and the posted question is counted once
		// among the user's questions.
		assertEquals(1, DB.getDraftQuestion1(db(), "1001").size());
		assertEquals(1, DB.getLocalQuestions(db(), 10, "2300-01-01 01:01:01", "1001").size());

		// Returning result 1 to the draft list makes it send the success broadcast.
		shadowOf(drafts).receiveResult(edit.intent, 1, null);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cdel.faq.success".equals(i.getAction())));
	}

	@Test
	public void deleteModeMarksRowsAndDeletesTheMarkedDrafts() {
		startApp();
		onlineAs("1001", "student1");
		draft("草稿甲");
		draft("草稿乙");
		DraftActivity drafts = launch(DraftActivity.class, new Intent());
		Button delete = drafts.findViewById(R.id.deleteButton);
		delete.performClick();
		// The first click enters delete mode and relabels the button to ok.
		assertEquals(drafts.getString(R.string.ok), delete.getText().toString());
		ListView list = drafts.findViewById(R.id.draftLV);
		String marked = row(list, 1).getTitle();
		// In delete mode, tapping a row marks it instead of opening it.
		list.performItemClick(null, 1, 1);
		// The second click deletes the marked draft, leaves delete mode, and refreshes both the
		// list and the count.
		delete.performClick();
		assertEquals(drafts.getString(R.string.delete), delete.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertNotEquals(marked, row(list, 0).getTitle());
		assertEquals("共有1条草稿", ((TextView) drafts.findViewById(R.id.draftNumsTextView)).getText().toString());
	}

	@Test
	public void noDraftsSaysSo() {
		startApp();
		onlineAs("1001", "student1");
		launch(DraftActivity.class, new Intent());
		// With no drafts, the screen shows the faq_draft_no toast on launch.
		assertTrue(toasted(R.string.faq_draft_no));
	}
}
