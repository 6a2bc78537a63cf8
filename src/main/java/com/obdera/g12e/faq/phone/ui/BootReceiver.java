/*
 * Copies the app's database file from external storage into its private files directory whenever
 * this broadcast arrives, but only while the SD card is reported available. If the source file is
 * missing nothing is copied, and any I/O error is printed and ignored.
 */
package com.obdera.g12e.faq.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obdera.g12e.faq.phone.Config;
import com.obdera.lib.util.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SDCardUtil.detectAvailable()) {
			copyDataBaseToData(context);
		}
	}

	/**
	 * The target keeps the same file name and is overwritten; bytes move in 1 KB chunks until read
	 * returns -1, and both streams are closed in finally.
	 */
	private void copyDataBaseToData(Context context) {

		String testPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ Config.getDBPath()
				+ File.separator + Config.getDBName();
		boolean testDBexist = new File(testPath).exists();
		try {
			if (testDBexist) {

				FileInputStream fis = new FileInputStream(testPath);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(
							context.getFilesDir() + File.separator
									+ Config.getDBName());
					byte[] b = new byte[1024];
					int i = 0;
					while ((i = fis.read(b)) != -1) {
						fos.write(b, 0, i);
					}
					fos.flush();
				} finally {
					if (fos != null)
						fos.close();
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
