/*
 * Renders each question with its answer and rating controls: every getView inflates a new row and
 * fills title, time and HTML content. It then shows either the answer part with a rating form
 * (evaluation value 0) or the rated view, or else a no-answer notice. Pictures in the HTML pass
 * through two image getters, which map the source URL to a file under the external image path,
 * start a background download when it is missing, and put the picture into the row's own image
 * view. Once a download is saved, notifyDataSetChanged rebuilds the rows and the getters find the
 * file. The getters write through the shared holder field, which getView sets just before
 * Html.fromHtml calls them. The rating button hands question, position and score to the hosting
 * QuestionActivity.
 */
package com.obdera.g12e.faq.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.entity.Answer;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.ui.QuestionActivity;
import com.obdera.g12e.faq.phone.ui.TouchActivity;
import com.obdera.lib.view.MyToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private Context context;
	private List<Question> questions;
	private LayoutInflater mInflater;
	/**
	 * Scratch slot for the image getters; each reassigns it before use and drops it afterwards.
	 */
	private Bitmap bitmap;
	private Question question;
	private Answer answer;
	/**
	 * Views of the row being built right now; each getView replaces it, and the image getters read
	 * it while Html.fromHtml runs.
	 */
	private QuestionViewHolder holder;

	public QuestionAdapter(Context context, List<Question> qa) {
		this.context = context;
		this.questions = qa;
		mInflater = LayoutInflater.from(context);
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
		question = questions.get(position);
		answer = question.getAnswer();

		// convertView is ignored and a new row is inflated each time, so every row starts from the
		// layout's default visibilities with a fresh holder whose evaluation is 0.
		convertView = mInflater.inflate(R.layout.faq_question_item, null);
		holder = new QuestionViewHolder();
		holder.questionLL = (LinearLayout) convertView
				.findViewById(R.id.question_ll);
		holder.questionNoAnswerRL = (RelativeLayout) convertView
				.findViewById(R.id.question_no_answer_rl);
		holder.evaluationLL = (LinearLayout) convertView
				.findViewById(R.id.evaluation_ll);
		holder.evaluationAnsweredLL = (LinearLayout) convertView
				.findViewById(R.id.evaluation_answered_ll);
		holder.answerLL = (LinearLayout) convertView
				.findViewById(R.id.answer_ll);
		holder.contentImage = (ImageView) convertView
				.findViewById(R.id.faq_content_image);
		holder.questionTitle = (TextView) holder.questionLL
				.findViewById(R.id.question_title_qa);
		holder.questionTime = (TextView) holder.questionLL
				.findViewById(R.id.question_time_qa);
		holder.questionContent = (TextView) holder.questionLL
				.findViewById(R.id.question_content_qa);

		// Answer views are looked up only for answered questions; the same check at the fill step
		// below keeps the unset holder fields from being used.
		if (answer != null) {
			holder.answerContent = (TextView) holder.answerLL
					.findViewById(R.id.answer_content_qa);
			holder.answerTeaName = (TextView) holder.answerLL
					.findViewById(R.id.answer_name_qa);
			holder.answerTime = (TextView) holder.answerLL
					.findViewById(R.id.answer_time_qa);
			holder.answerImage = (ImageView) holder.answerLL
					.findViewById(R.id.faq_teacher_image);
			// An evaluation value of 0 means not yet rated, so the form stays; any other value
			// shows the rated view instead.
			if (answer.getEvaluationValue() == 0) {
				holder.evaluationGP = (RadioGroup) holder.evaluationLL
						.findViewById(R.id.evaluation_rg);
				holder.evaluationBtn = (Button) holder.evaluationLL
						.findViewById(R.id.evaluation_button);
			} else {
				holder.evaluationAnsweredLL.setVisibility(View.VISIBLE);
				holder.evaluationLL.setVisibility(View.GONE);
				holder.evaluationValue = (TextView) holder.evaluationAnsweredLL
						.findViewById(R.id.evaluation_value);
			}
		} else {
			// Unanswered: only the notice stays, and the answer area and both evaluation areas are
			// hidden.
			holder.questionNoAnswerRL.setVisibility(View.VISIBLE);
			holder.answerLL.setVisibility(View.GONE);
			holder.evaluationAnsweredLL.setVisibility(View.GONE);
			holder.evaluationLL.setVisibility(View.GONE);
		}

		holder.questionTitle.setText(question.getTitle());
		holder.questionTime.setText(question.getTime());
		// Html.fromHtml calls mImageGetter for each picture during this call, while holder still
		// points at this row.
		holder.questionContent.setText(Html.fromHtml(question.getContent(),
				mImageGetter, null));
		if (answer != null) {
			holder.answerContent.setText(Html.fromHtml(
					answer.getAnswerContent(), mTeacherImageGetter, null));
			holder.answerTeaName.setText("老师:" + answer.getTeacherId());
			// A missing answer time is shown as an empty string.
			holder.answerTime.setText(answer.getAnswerTime() == null ? ""
					: answer.getAnswerTime());
			if (answer.getEvaluationValue() == 0) {
				// The listeners keep this row's holder because the holder field will point at
				// another row by the time they fire.
				final QuestionViewHolder row = holder;
				holder.evaluationGP
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Ids other than the four radios leave the row's evaluation unchanged.
								switch (checkedId) {
								case R.id.radio1:
									// The four radios map to scores 90, 80, 60 and 30; picking
									// radio3 stores 60 in the row.
									row.evaluation = 90;
									break;
								case R.id.radio2:
									row.evaluation = 80;
									break;
								case R.id.radio3:
									row.evaluation = 60;
									break;
								case R.id.radio4:
									row.evaluation = 30;
									break;
								default:
									break;
								}

							}
						});
				holder.evaluationBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A score of 0 means no radio was picked, so a toast asks for one. A
						// rebuild after a download gives a new holder and radio group, so an
						// unsent choice starts again from 0. The context must be a
						// QuestionActivity for the cast below.
						if (row.evaluation > 0) {
							((QuestionActivity) context).evaluate(questions.get(position),
									position, row.evaluation);
						} else {
							MyToast.show(context, R.string.faq_select_evalution);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Only .jpg and .png sources are loaded. The file name is the part after the last "/", so
	 * ".../x/pic.png" is stored as pic.png under the external storage image path. A missing file
	 * is downloaded in the background, and the list is rebuilt once it is saved.
	 */
	private Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if (source.endsWith(".jpg") || source.endsWith(".png")) {
				final String path = Environment.getExternalStorageDirectory()
						+ File.separator + Config.getImagePath() + File.separator
						+ source.substring(source.lastIndexOf("/") + 1, source.length());

				File file = new File(path);
				// download runs in the background, so on the first pass decodeFile below finds no
				// file and returns null; the picture appears after the refresh.
				if (!file.exists())
					download(source, path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;// 1/4的宽高
				// With a sample size of 4, an 800x600 file decodes to 200x150.
				bitmap = BitmapFactory.decodeFile(path, options);
				// The picture goes into the row's contentImage rather than inline; a click opens
				// TouchActivity with the file path in the "path" extra.
				holder.contentImage.setVisibility(View.VISIBLE);
				holder.contentImage.setImageBitmap(bitmap);
				holder.contentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, TouchActivity.class);
						intent.putExtra("path", path);
						context.startActivity(intent);
					}
				});
				// The returned drawable wraps no bitmap, so the HTML text itself shows no picture.
				bitmap = null;
				drawable = new BitmapDrawable(bitmap);
			} else {
				// Sources that are not .jpg or .png get the faq_white_bg placeholder, decoded
				// again on each call.
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.faq_white_bg);
				drawable = new BitmapDrawable(bitmap);
			}
			return drawable;
		}
		
		
	};

	/**
	 * Same file mapping and download as mImageGetter, but the decoded picture becomes the
	 * background of the row's answerImage, and the HTML again gets a drawable without a bitmap.
	 */
	private Html.ImageGetter mTeacherImageGetter = new Html.ImageGetter(){
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if (source.endsWith(".jpg") || source.endsWith(".png")) {
				final String path = Environment.getExternalStorageDirectory()
						+ File.separator + Config.getImagePath() + File.separator
						+ source.substring(source.lastIndexOf("/") + 1, source.length());
				File file = new File(path);
				if (!file.exists())
					download(source, path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;// 1/4的宽高
				bitmap = BitmapFactory.decodeFile(path, options);
				drawable = new BitmapDrawable(bitmap);
				holder.answerImage.setVisibility(View.VISIBLE);
				holder.answerImage.setBackgroundDrawable(drawable);
				holder.answerImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, TouchActivity.class);
						intent.putExtra("path", path);
						context.startActivity(intent);
					}
				});
				bitmap = null;
				drawable = new BitmapDrawable(bitmap);
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.faq_white_bg);
				drawable = new BitmapDrawable(bitmap);
			}
			return drawable;
		}
	};

	/**
	 * 在后台下载图片，保存后刷新列表
	 */
	private void download(final String url, final String path) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Every getter call for a missing file starts a task, so this recheck skips the
				// fetch when an earlier task has already saved it.
				if (!new File(path).exists())
					getHttpBitmap(url, path);
				return new File(path).exists();
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// Refreshing only after a save avoids a loop: a refresh after a failure would run
				// getView, which would start another download.
				if (saved)
					notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * 将图片以JPEG格式保存到文件
	 * 
	 * @param img
	 * @param fileName
	 */
	private void storageImage(Bitmap img, String fileName) {

		// Saves as JPEG at quality 20 and recycles img, so the caller must not draw it afterwards.
		// Errors are only printed; the stream is closed and a partial file deleted.
		File myCaptureFile = new File(fileName);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// 采用压缩转档方法
			img.compress(Bitmap.CompressFormat.JPEG, 20, bos);
			// 释放资源
			img.recycle();
			// 调用flush()方法，更新BufferStream
			bos.flush();
			// 结束OutputStream
			bos.close();
		} catch (FileNotFoundException e) {

			// A FileNotFoundException, such as when the image directory does not exist, happens
			// before anything is written, so there is no file to delete.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				bos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			myCaptureFile.delete();
		}
	}

	/**
	 * 从网络中获取图片
	 * 
	 * @param url
	 * @param path
	 */
	public void getHttpBitmap(String url, String path) {
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			// The connect timeout is 6 seconds; no read timeout is set here.
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Length in whole kilobytes; an unknown length of -1 gives 0 and so full size. For
			// example, 150000 bytes gives 146, which is above 100, so the sample size is 5.
			long len = conn.getContentLength() / 1024;
			InputStream is = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (len > 200) {
				options.inSampleSize = 8;
			} else if (len > 100) {
				options.inSampleSize = 5;
			} else if (len > 20) {
				options.inSampleSize = 3;
			} else {
				options.inSampleSize = 1;
			}
			// A decode failure leaves bitmap null. storageImage then saves nothing, so decodeFile
			// later finds no file and returns null.
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			conn.disconnect();

			storageImage(bitmap, path);
			// storageImage has already recycled the bitmap, so this repeat has no effect; a null
			// bitmap throws here and ends in the catch.
			bitmap.recycle();

		} catch (Exception e) {
			// All failures are only printed; download judges success by whether the file exists.
			e.printStackTrace();
		}
	}
}
