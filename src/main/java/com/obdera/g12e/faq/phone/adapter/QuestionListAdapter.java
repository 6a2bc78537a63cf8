/*
 * Binds questions to list rows that show the level name, a shortened time, the title, and an
 * answered or unanswered icon, with rows alternating between white and list_bg. Each getView
 * inflates a new row and holder instead of reusing convertView. setData only swaps the list
 * reference, so a refresh needs notifyDataSetChanged.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.entity.Question;

import java.util.List;

/**
 * 小分类列表的适配器
 */
public class QuestionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Question> questions;
	public List<Integer> delQuestionIds = null;

	public List<Integer> getDelQuestionIds() {
		return delQuestionIds;
	}

	public QuestionListAdapter(Context context, List<Question> questions) {
		this.questions = questions;
		this.mInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionListViewHolder holder = null;
		// convertView is ignored, so each call pays for inflation and four view lookups, and the
		// background below is always set on a fresh view.
		convertView = mInflater.inflate(R.layout.faq_questions_list_item, null);
		// Even positions are white and odd ones list_bg, so the list stripes by index.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.list_bg);
		}
		holder = new QuestionListViewHolder();
		holder.questionListName = (TextView) convertView
				.findViewById(R.id.question_second_level_item);
		holder.questionTime = (TextView) convertView
				.findViewById(R.id.question_time_item);
		holder.questionTitle = (TextView) convertView
				.findViewById(R.id.question_titel_item);
		holder.questionAnswer = (ImageView) convertView
				.findViewById(R.id.faq_has_answer);

		// A positive getHasAnswer shows faq_answer, and zero or less shows faq_no_answer.
		if (questions.get(position).getHasAnswer() > 0) {
			holder.questionAnswer
					.setImageResource(R.drawable.faq_answer);
		} else {
			holder.questionAnswer.setImageResource(R.drawable.faq_no_answer);
		}
		Question q = questions.get(position);
		holder.questionListName.setText(q.getLevel());

		// 只显示时间的前11个字符
		holder.questionTime.setText(q.getTime().substring(0, 11));
		holder.questionTitle.setText(q.getTitle());
		return convertView;
	}
}
