/*
 * Checks the mounted state and usable space of external storage.
 */
package com.obdera.lib.util;

import android.os.Environment;

public class SDCardUtil {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean detectAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * SD卡是否至少有mb兆的空间
	 */
	public static boolean detectStorage(int mb) {
		// The long factors avoid int overflow: 3000 MB is 3,145,728,000 bytes, beyond the int
		// maximum.
		return Environment.getExternalStorageDirectory().getUsableSpace() >= mb * 1024L * 1024L;
	}
}
