/*
 * Holds the views of one question row for QuestionAdapter plus its pending rating score; getView
 * builds a new one per row, and that row's rating listeners keep it to write and read evaluation.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ListView的布局
 */
public class QuestionViewHolder {

	public LinearLayout questionLL, answerLL, evaluationLL,
			evaluationAnsweredLL;

	public RelativeLayout questionNoAnswerRL;

	public TextView questionTitle, questionTime, questionContent,
			answerTeaName, answerTime, answerContent, evaluationValue;

	public ImageView questionImage, answerImage, contentImage;

	public RadioGroup evaluationGP;

	public Button evaluationBtn;

	/** The radio choice made in this row; 0 means nothing has been chosen yet. */
	public int evaluation;
}
