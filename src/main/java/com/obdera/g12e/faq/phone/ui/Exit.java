/*
 * Tracks a one-second "press again to exit" window, with the reset posted on the main looper.
 */
package com.obdera.g12e.faq.phone.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 再按一次退出：doExitInOneSecond之后的一秒内isExit为true
 */
public class Exit {
	private boolean isExit = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable reset = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		// Removing the pending reset first makes each call restart the full second instead of
		// ending at the earlier deadline.
		handler.removeCallbacks(reset);
		handler.postDelayed(reset, 1000);
	}
}
