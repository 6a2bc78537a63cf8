/*
 * Reads the telephony device id, turning a null result or any exception, such as a missing
 * permission, into "".
 */
package com.obdera.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	/**
	 * 手机的设备号，读不到时为""
	 */
	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
