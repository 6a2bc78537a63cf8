/*
 * Binds draft questions to list rows that show the title, a shortened time, and a "major>course"
 * label read from the database opened at construction. Rows alternate between two backgrounds and
 * reuse their views through a DraftItem tag. When deleteStatus is 1, each row shows a selection
 * icon, which is filled when its position is in deleteDrafts. That list is held by reference, so
 * the caller's later changes show on the next redraw. setData only swaps the list, so the caller
 * must call notifyDataSetChanged to refresh.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.help.DBHelper;

import java.util.List;

/**
 * 草稿箱列表适配器
 */
public class DraftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Question> questions;
	private SQLiteDatabase db;
	private int deleteStatus;
	private List<Integer> deleteDrafts;

	public DraftAdapter(Context context, List<Question> questions,
			int deleteStatus, List<Integer> deleteDrafts) {
		this.questions = questions;
		this.deleteStatus = deleteStatus;
		this.deleteDrafts = deleteDrafts;
		this.inflater = LayoutInflater.from(context);
		// One database handle serves the major and course name lookups of every row in getView.
		this.db = DBHelper.openDB();
	}

	public void setData(List<Question> questions) {
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftItem draftItem = null;
		String title, time, major, course;
		Question question = questions.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.faq_draft_item, null);
		}
		// The background is set on every call because a recycled row keeps the one from its
		// previous position; even positions are white and odd ones list_bg.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.list_bg);
		}
		// A recycled row carries its DraftItem as tag, so the findViewById lookups run only for
		// freshly inflated rows.
		Object obj = convertView.getTag();
		if (obj instanceof DraftItem) {
			draftItem = (DraftItem) convertView.getTag();
		}

		if (null == draftItem) {
			draftItem = new DraftItem();
			draftItem.title = (TextView) convertView
					.findViewById(R.id.draft_title);
			draftItem.time = (TextView) convertView
					.findViewById(R.id.draft_time);
			draftItem.category = (TextView) convertView
					.findViewById(R.id.draft_category);
			draftItem.image_status = (ImageView) convertView
					.findViewById(R.id.image_status);
			convertView.setTag(draftItem);
		}
		title = question.getTitle();
		time = question.getTime();
		// Keeps the first 11 characters; a time string shorter than that makes substring throw.
		time = time.substring(0, 11);
		major = DB.getmajorName(db, question.getMajorID());
		course = DB.getCourseName(db, question.getCourseID());
		draftItem.title.setText(title);
		draftItem.time.setText(time);
		draftItem.category.setText(major + ">" + course);
		if (deleteStatus == 1) {
			draftItem.image_status.setVisibility(View.VISIBLE);
			// Entries are row positions, not question ids; the int is boxed, so contains compares
			// by value. A null list means nothing is selected.
			if (deleteDrafts != null&&deleteDrafts.contains(position)) {
				draftItem.image_status
						.setImageResource(R.drawable.icon_selected);
			} else {
				draftItem.image_status
						.setImageResource(R.drawable.icon_notselect);
			}
		} else {
			// Outside delete mode the icon is removed from layout, so a recycled row never shows a
			// stale selection.
			draftItem.image_status.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Row views cached as the row's tag so getView can skip the lookups on reuse.
	 */
	class DraftItem {
		private TextView title;
		private TextView time;
		private TextView category;
		public ImageView image_status;
	}

}
