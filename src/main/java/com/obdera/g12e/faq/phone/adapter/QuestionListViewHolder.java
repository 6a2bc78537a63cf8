/*
 * Holds the four views of one row built by QuestionListAdapter: level name, time, title and
 * answered icon.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 答疑列表项的控件
 */

class QuestionListViewHolder {

	public TextView questionListName;

	public TextView questionTime;

	public TextView questionTitle;

	public ImageView questionAnswer;

}
