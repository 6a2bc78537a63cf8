/*
 * Builds an indeterminate spinning progress dialog with the given message and returns it without
 * showing it, so callers must call show themselves.
 */
package com.obdera.lib.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyDialog {

	/**
	 * 圆形转动的加载框，尚未显示
	 */
	public static ProgressDialog createLoadingDialog(Context context,
			String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		return dialog;
	}
}
