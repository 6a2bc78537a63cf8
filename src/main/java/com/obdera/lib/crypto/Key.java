/*
 * Derives a repeatable key text: the MD5 hex of "key:" joined with the device's ANDROID_ID, so it
 * changes only when that id changes.
 */
package com.obdera.lib.crypto;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备密钥
 */
public class Key {

	/**
	 * 由ANDROID_ID得出的密钥文本，每次相同；ANDROID_ID为null时也可用
	 */
	public static String getKeyAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return MD5.getMD5("key:" + id);
	}
}
