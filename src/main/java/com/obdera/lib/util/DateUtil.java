/*
 * Formats a Date as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.obdera.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
