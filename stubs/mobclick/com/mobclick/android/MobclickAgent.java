package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (com.mobclick.android.MobclickAgent), which no package
 * registry serves. It sends nothing: it only logs which page was resumed or paused.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}
}
