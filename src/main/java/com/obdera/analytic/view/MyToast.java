/*
 * Shows a short toast centred on screen, with zero offsets from the centre gravity.
 */
package com.obdera.analytic.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

	/**
	 * 在屏幕中间显示的提示
	 */
	public static void showAtCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
