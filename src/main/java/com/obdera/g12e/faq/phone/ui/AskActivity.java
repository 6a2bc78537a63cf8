/*
 * Lets a user write a question with a title, body and optional camera photo, then either submits
 * it to the server or keeps it as a local draft in the SQLite database. Submitting goes in two
 * stages: uploadImageTask sends the photo first, and the shared handler, on IMAGESUCCESS or
 * IMAGEFAULT, builds the request map, writes or updates the row and calls startQuestionTask, which
 * hands the same handler to QuestionSubmitTask; its SUCCESS and FAULT cases then close the screen
 * or report failure. The fields map, path and done are shared by every save route, and done marks
 * that a row was already written for submission so later back or save actions do not write it
 * again. Without a network or an online login, every route ends by closing with the draft toast.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.R;
import com.obdera.g12e.faq.phone.db.DB;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.g12e.faq.phone.task.QuestionSubmitTask;
import com.obdera.g12e.faq.phone.task.UploadImageTask;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.view.MyDialog;
import com.obdera.lib.view.MyToast;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类说明：提问Activity
 */
public class AskActivity extends Activity implements TextWatcher {



	private EditText title, content;
	private TextView titleText;
	private Button submit, save, backButton;
	/**
	 * Passed in the launching intent under "question"; nearly every method reads it, so it must be
	 * set before findViews and initUI run.
	 */
	private Question question;
	/**
	 * Message codes the handler switches on; the image codes come from the upload task or, for
	 * IMAGEFAULT, straight from uploadImageTask when there is no photo.
	 */
	private static final int SUCCESS = 0, FAULT = 1, IMAGESUCCESS = 3,
			IMAGEFAULT = 4;
	private ProgressDialog pd;
	private AskActivity context;
	private ModelApplication model;
	/**
	 * Copied from MyCourseActivity.isFree in getBundle; when set, requests carry isFree=1 and a
	 * successful submit lowers MyCourseActivity.count by one.
	 */
	private boolean isFree = false;
	private SQLiteDatabase db;
	/**
	 * Local file of the chosen photo; null or empty means the question has no photo.
	 */
	private String path;
	private Handler handler;
	/**
	 * Set once a row has been written for submission, so the back and save handlers stop inserting
	 * or updating drafts.
	 */
	private boolean done = false;
	private ImageView mPhoto;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_PHOTOKU = 3;
	/**
	 * Temporary file the camera writes to; it is read and then deleted when the result returns.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Request fields built by initMap; its being null is also one of the conditions for inserting
	 * a new draft.
	 */
	private Map<String, String> map;

	/**
	 * Order matters: getBundle must set question before findViews and initUI read it, and the
	 * views must be bound before listeners and prefill use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_ask_layout);
		init();
		getBundle();
		findViews();
		setListeners();
		initUI();
		updateUI();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * Prefills the form only when question.getId() is 0; a stored photo path is shown only if the
	 * file still decodes to a bitmap.
	 */
	private void initUI() {
		if (question.getImagePath() != null && question.getId() == 0) {
			path = question.getImagePath();
			if (path != null && !"".equals(path)) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null)
					mPhoto.setImageBitmap(bitmap);
			}
		}
		if (question.getTitle() != null && question.getId() == 0)
			title.setText(question.getTitle());
		if (question.getContent() != null && question.getId() == 0)
			content.setText(question.getContent());
	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		model = (ModelApplication) getApplicationContext();
		db = DBHelper.openDB();

	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		// Created on the main thread, so task messages are handled on the UI thread where views,
		// toasts and the dialog may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					// msg.obj is taken as the map of returned values; after the row is updated,
					// result code 1 tells the caller the question went through.
					DB.updateQuestionSubmitBack(db, (Map) msg.obj);
					MyToast.show(context, R.string.upload_success);
					// 设置免费提问次数减1
					if (isFree)
						MyCourseActivity.count--;
					setResult(1);
					finish();
					break;
				case FAULT:
					if (pd != null && pd.isShowing())
						pd.dismiss();
					MyToast.show(context, R.string.upload_fault);
					break;
				case IMAGESUCCESS:
					String filePath = null;
					String src = (String) msg.obj;
					if (src.contains("http")) {
						filePath = path.substring(0, path.lastIndexOf("/"))
								+ "/"
								+ src.substring(src.lastIndexOf("/") + 1,
										src.length());
						File oldF = new File(path);
						File newF = new File(filePath);
						oldF.renameTo(newF);

						// The img tag is appended to the content sent to the server, and the
						// renamed file becomes questionImage.
						initMap("<img src=" + "\"" + src + "\"" + "/>",
								filePath);
						done = true;
						int id;
						// A new question (get_id <= 0) is inserted and its row id read back; an
						// existing draft is updated in place with the same tag added to its
						// content.
						if (question.get_id() <= 0) {
							DB.insertQuestionMap(db, map);
							id = DB.get_ID(db, map);
						} else {
							id = question.get_id();
							DB.updateDraft(
									db,
									title.getText().toString(),
									content.getText().toString() + "<img src="
											+ "\"" + src + "\"" + "/>", id,
									filePath);
						}
						startQuestionTask(id);
					}

					break;
				case IMAGEFAULT:
					// Reached both when the upload failed and when there was no photo at all; the
					// row is written in either case.
					initMap("", path);
					done = true;
					int id;
					if (question.get_id() <= 0) {
						DB.insertQuestionMap(db, map);
						id = DB.get_ID(db, map);
					} else {
						id = question.get_id();
						DB.updateDraft(db, title.getText().toString(), content
								.getText().toString(), id, path != null ? path
								: "");
					}
					// With a photo, a failed upload stops here and the question stays saved
					// locally; with no photo the text-only question is submitted.
					if (path != null && !path.equals("")) {
						if (pd != null && pd.isShowing())
							pd.dismiss();
						MyToast.show(context, R.string.upload_fault);
					} else {
						startQuestionTask(id);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doTakePhotoAction();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title must be 1 to 50 characters counted untrimmed; trimmed content may be empty
				// only when a photo path is set, and must not exceed 200.
				int title_count = title.getText().toString().length();
				int content_count = content.getText().toString().trim().length();
				if (title_count == 0)
					MyToast.show(context, R.string.faq_please_input_title);
				else if (title_count > 50)
					MyToast.show(context, R.string.faq_too_many_title);
				else if (content_count == 0
						&& (path == null | (path != null && "".equals(path))))
					MyToast.show(context, R.string.faq_please_input_content);
				else if (content_count > 200)
					MyToast.show(context, R.string.faq_too_many_content);
				else {
					// 提问，发送请求
					uploadImageTask();
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveToDraf();

			}
		});

		// The activity itself watches the content field through its own onTextChanged.
		content.addTextChangedListener(context);
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Warns once the title reaches 50 characters, e.g. 50 - 50 = 0, although submit
				// still accepts 50 and rejects 51.
				int num = 50 - s.length();
				if (num <= 0) {
					MyToast.show(context, R.string.faq_too_many_title);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * Follows the same insert-or-update rule as the back button, but also finishes and broadcasts
	 * cdel.faq.success.draf after a save; when nothing qualifies it only shows the matching
	 * validation toast.
	 */
	protected void saveToDraf() {
		if (!done && question.get_id() <= 0) {
			// Since && binds tighter than ||, this reads as (no map yet and some text) or a photo
			// path set, so a photo alone is enough to insert a draft.
			if ((map == null
					&& (title.getText().toString().length() > 0 || content
							.getText().toString().length() > 0) || path != null)) {
				initMap("", path);
				DB.insertQuestionMap(db, map);
				MyToast.show(context, R.string.faq_save_to_draft);
				sendBroadcast(new Intent("cdel.faq.success.draf"));
				finish();
			} else
				checkInput();
		} else if (!done && question.getTime() != null
				&& (title.getText().toString().length() > 0 || content
						.getText().toString().length() > 0)) {
			DB.updateDraft(db, title.getText().toString(), content.getText()
					.toString(), question.get_id(), path != null ? path : "");
			MyToast.show(context, R.string.faq_save_to_draft);
			sendBroadcast(new Intent("cdel.faq.success.draf"));
			finish();
		} else {
			checkInput();
		}
	}

	/**
	 * Same limits as the submit button, except here only a null path, not an empty one, excuses
	 * empty content.
	 */
	private void checkInput() {
		int title_count = title.getText().toString().length();
		int content_count = content.getText().toString().trim().length();
		if (title_count == 0)
			MyToast.show(context, R.string.faq_please_input_title);
		else if (title_count > 50)
			MyToast.show(context, R.string.faq_too_many_title);
		else if (content_count == 0 && path == null)
			MyToast.show(context, R.string.faq_please_input_content);
		else if (content_count > 200)
			MyToast.show(context, R.string.faq_too_many_content);
	}


	/**
	 * Submits only when a network is detected and the login type is LOGIN_ONLINE; time and a pkey,
	 * the MD5 of the time plus a fixed suffix, are added to the map just before the task runs.
	 */
	private void startQuestionTask(int id) {
		if (NetUtil.detectAvailable(context)
				&& Config.LOGIN_ONLINE == model.getLoginType()) {
			String localTime = DateUtil.getString(new Date());
			String pkey = MD5.getMD5(localTime + "YOUR_PKEY_SALT");
			map.put("time", localTime);
			map.put("pkey", pkey);
			new QuestionSubmitTask(handler, id).execute(map);
		} else {
			// A local login rebuilds the map without the image tag, inserts it as a draft and sets
			// done; other logins just close with the draft toast, keeping the row the handler
			// already wrote.
			if (Config.LOGIN_LOCAL == model
					.getLoginType()) {
				initMap("", path);
				done = true;

				DB.insertQuestionMap(db, map);
				MyToast.show(context, R.string.faq_save_to_draft);
				toDraft();

			} else {
				MyToast.show(context, R.string.faq_save_to_draft);
				toDraft();
			}

		}

	}

	/**
	 * 上传图片
	 */
	public void uploadImageTask() {
		// Uploads only with a network, an online login and a non-empty photo path; securecode is
		// the 16-character MD5 of a fixed prefix plus the same timestamp sent as time.
		if (NetUtil.detectAvailable(context)
				&& Config.LOGIN_ONLINE == model.getLoginType()
				&& path != null && !path.equals("")) {
			pd = MyDialog.createLoadingDialog(context, "正在提交问题");
			pd.show();
			Map<String, String> m = new HashMap<String, String>();
			String time = DateUtil.getString(new Date());
			m.put("origin", "FAQ");
			m.put("time", time);
			m.put("securecode", md5("YOUR_SECURECODE_SALT" + time, 16));
			if (isFree)
				m.put("isFree", "1");
			new UploadImageTask(handler, path).execute(m);

		} else {
			// A local login saves or updates a draft by the same rule as the back button, then
			// closes.
			if (Config.LOGIN_LOCAL == model
					.getLoginType()) {
				if (!done && question.get_id() <= 0) {
					if ((map == null
							&& (title.getText().toString().length() > 0 || content
									.getText().toString().length() > 0) || path != null)) {
						initMap("", path);
						DB.insertQuestionMap(db, map);
						MyToast.show(context,
								"请在线登录，" + getString(R.string.faq_save_to_draft));
					}
				} else if (!done && question.getTime() != null
						&& (title.getText().toString().length() > 0 || content
								.getText().toString().length() > 0)) {
					DB.updateDraft(db, title.getText().toString(), content
							.getText().toString(), question.get_id(),
							path != null ? path : "");
					MyToast.show(context, R.string.faq_save_to_draft);

				}

				toDraft();
			} else {
				// Not online but with a photo: close with the draft toast only. No photo: go
				// straight to IMAGEFAULT, which writes the row and submits the text.
				if (path != null && !path.equals("")) {
					MyToast.show(context, R.string.faq_save_to_draft);
					toDraft();
				} else {
					pd = MyDialog.createLoadingDialog(context, "正在提交问题");
					pd.show();
					handler.sendEmptyMessage(IMAGEFAULT);
				}

			}

		}

	}

	/**
	 * Hex-encodes the digest two digits per byte, e.g. byte -1 becomes 255, giving ff, and byte 5
	 * gives 05, for 32 characters; num 16 keeps characters 8 to 23.
	 */
	private String md5(String plainText, int num) {
		StringBuffer buf = new StringBuffer();
		try {
			// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 计算后获得字节数组
			md.update(plainText.getBytes());
			byte[] b = md.digest();

			// 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (num == 16)
			return buf.toString().substring(8, 24);

		return buf.toString();

	}

	/**
	 * Rebuilds map from scratch from the current fields; result is appended to the content
	 * followed by a space, e.g. "abc" and an img tag give "abc<img .../> ".
	 */
	private void initMap(String result, String path) {
		map = new HashMap<String, String>();
		putData("content",
				content.getText().toString() + result + " ");
		putData("title", title.getText().toString());
		putData("categoryID", question.getCategoryID() + "");
		putData("majorID", question.getMajorID() + "");
		putData("boardID", question.getCourseID() + "");
		putData("uid", model.getUid());
		putData("userName", model.getName());
		putData("topicID", question.getParentID() + "");
		
		//问题图片
		putData("questionImage", path);
		if (isFree)
			putData("isFree", "1");
		
	}

	/**
	 * Null or empty values leave the key out entirely, so a question without a photo sends no
	 * questionImage key.
	 */
	private void putData(String key, String value) {
		if (value != null && !"".equals(value))
			map.put(key, value);
	}

	/**
	 * 找View
	 */
	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(R.string.ask_title);

		mPhoto = (ImageView) findViewById(R.id.ask_photo);

		title = (EditText) findViewById(R.id.ask_title);
		content = (EditText) findViewById(R.id.ask_content);
		submit = (Button) findViewById(R.id.ask_submit);
		save = (Button) findViewById(R.id.save);
		question.getTitle();
		question.getContent();
		question.getImagePath();
	}

	private void getBundle() {
		// isFree is read from a static field of MyCourseActivity once, when the screen starts.
		question = (Question) getIntent().getSerializableExtra("question");
		isFree = MyCourseActivity.isFree;
	}

	/**
	 * The camera writes a full-size image to a timestamped temp file on external storage; the
	 * result returns under CROP_FROM_CAMERA, so it goes straight to resizing with no crop step,
	 * and nothing happens if no camera app exists.
	 */
	private void doTakePhotoAction() {
		/*
		 * 下面用来打开照相机程序：
		 */
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageCaptureUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "tmp_contact_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {

		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled capture leaves path and the shown photo unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			/*
			 * 用户点击了从照相机获取
			 */
			doCropPhoto();

			break;
		case PICK_FROM_PHOTOKU:
			/*
			 * 用户点击了从照片库获取的按钮，执行下面方法
			 */
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null)
				doCropPhotoLib();
			break;
		case CROP_FROM_CAMERA:
			// 保存缩放、旋转后的图片并删除临时文件
			String lastPath = path;
			// Every photo gets a new timestamped file under Config.getImagePath() on external
			// storage.
			path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + Config.getImagePath() + File.separator
					+ System.currentTimeMillis() + ".jpg";
			File imageFile = new File(path);
			if (!imageFile.exists()) {
				try {
					imageFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			OutputStream os = null;

			try {
				os = new FileOutputStream(imageFile);

				Bitmap photo = BitmapFactory.decodeFile(mImageCaptureUri
						.getPath());
				// 相机没有写出可解码的图片时，仍用原来的图片
				if (photo == null)
					throw new FileNotFoundException(mImageCaptureUri.getPath());
				int bmpWidth = photo.getWidth();
				int bmpHeight = photo.getHeight();
				// Ratios to fit 480x800; only the height ratio is applied below, to both axes, so
				// the aspect ratio is kept, e.g. a 1200x1600 photo becomes 600x800.
				float scaleWidth = 480 / (float) bmpWidth;
				float scaleHeight = 800 / (float) bmpHeight;
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(mImageCaptureUri.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, // Default rotation to
														// apply
						ExifInterface.ORIENTATION_NORMAL);
				Log.i("test", "orientation : " + orientation);
				int rotate = 0;
				// Cases fall through: ROTATE_270 adds 90 three times for 270, ROTATE_180 twice for
				// 180, ROTATE_90 once, any other value 0.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate += 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate += 90;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate += 90;
				default:
					break;
				}
				Matrix matrix = new Matrix();
				// Rotation is applied before scaling, and the scale was computed from the
				// unrotated height.
				matrix.preRotate(rotate);

				matrix.postScale(scaleHeight, scaleHeight);

				Bitmap resizeBitmap = Bitmap.createBitmap(photo, 0, 0, bmpWidth,
						bmpHeight, matrix, false);
				mPhoto.setImageBitmap(resizeBitmap);
				// Written as JPEG at quality 60 into the new file, the same bitmap that is shown.
				resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On failure the new, empty file is removed and the previous photo path is
				// restored.
				imageFile.delete();
				path = lastPath;
			} finally {
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The camera's temp file is deleted whether or not the resize succeeded.
			String deletePath = mImageCaptureUri.getPath();
			File f = new File(deletePath);
			if (f.exists())
				f.delete();

			break;
		default:
			break;
		}

	}

	/**
	 * 拿手机裁剪图片
	 */
	private void doCropPhoto() {
		// Asks the system crop activity for a 120x80 result at 1:1 aspect; the reply is handled as
		// CROP_FROM_CAMERA, which reads the file at mImageCaptureUri rather than the returned
		// data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 80);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	/**
	 * Same as doCropPhoto but with no fixed output size or aspect.
	 */
	private void doCropPhotoLib() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	/**
	 * 内容计数
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Warns once content reaches 200 characters, counted untrimmed here while submit counts it
		// trimmed.
		int num = 200 - s.length();
		if (num <= 0) {
			MyToast.show(context, R.string.faq_too_many_content);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * For a new question the save happens only on the first back key event (repeat count 0);
	 * either way the key then goes to the default handling, which closes the screen on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!done && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && question.get_id() <= 0) {
			if ((map == null
					&& (title.getText().toString().length() > 0 || content
							.getText().toString().length() > 0) || path != null)) {
				initMap("", path);
				DB.insertQuestionMap(db, map);
				MyToast.show(context, R.string.faq_save_to_draft);
			}
		} else if (!done && question.getTime() != null
				&& (title.getText().toString().length() > 0 || content
						.getText().toString().length() > 0)) {
			DB.updateDraft(db, title.getText().toString(), content.getText()
					.toString(), question.get_id(), path != null ? path
					: "");
			MyToast.show(context, R.string.faq_save_to_draft);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only closes the screen; any draft row was already written by the caller or the handler.
	 */
	private void toDraft() {
		context.finish();
	}

	/**
	 * 返回按鈕監聽器
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Times the draft save and logs the elapsed milliseconds under the tag test.
			long l = System.currentTimeMillis();
			if (!done && question.get_id() <= 0) {
				if ((map == null
						&& (title.getText().toString().length() > 0 || content
								.getText().toString().length() > 0) || path != null)) {
					initMap("", path);
					DB.insertQuestionMap(db, map);
					MyToast.show(context, R.string.faq_save_to_draft);
				}
			} else if (!done && question.getTime() != null
					&& (title.getText().toString().length() > 0 || content
							.getText().toString().length() > 0)) {
				DB.updateDraft(db, title.getText().toString(), content.getText()
						.toString(), question.get_id(), path != null ? path
						: "");
				MyToast.show(context, R.string.faq_save_to_draft);
			}

			l = System.currentTimeMillis() - l;
			Log.i("test", "total : " + l);
			finish();// 结束activity
		}
	};

}
