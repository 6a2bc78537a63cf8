/*
 * Static helpers that gather device, network and app details for analytics, mostly by delegating
 * to the lib utilities. Several lookups return "" rather than throw when the information is
 * missing.
 */
package com.obdera.analytic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.HttpUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.PhoneUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * 统计用的网络、设备和应用信息
 */
public class Utils {
	/** 清单中保存统计appkey的meta-data名 */
	private static final String APPKEY_META = "ANALYTIC_APPKEY";

	/**
	 * 表单POST，服务器应答200时返回true
	 */
	public static boolean uploadData(String url, HashMap<String, String> params, String charset) {
		// HttpUtil.send yields null for any failure or non-200 reply, so a non-null stream alone
		// means success; the reply body is never read.
		return HttpUtil.send(url, params, charset) != null;
	}

	public static boolean detectNetworkAvailable(Context context) {
		return NetUtil.detectAvailable(context);
	}

	public static String getDate(Date date) {
		return DateUtil.getString(date);
	}

	public static String getMD5(String text) {
		return MD5.getMD5(text);
	}

	/**
	 * Returns "" when the manifest has no meta-data block, when the key is absent, or when the
	 * package lookup throws.
	 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : info.metaData.getString(APPKEY_META, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceID(Context context) {
		return PhoneUtil.getDeviceID(context);
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVerName(Context context) {
		try {
			// versionName of the installed package, or "" if the lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneVersion(Context context) {
		// Read from Build constants, so the result is the same whatever context is passed.
		return Build.VERSION.RELEASE;
	}

	public static String getBrandModel(Context context) {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The metrics follow the current orientation, so the same phone may report 1080x1920 in
		// portrait and 1920x1080 in landscape.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getNetWork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives ""; otherwise the type name is returned, such as WIFI or MOBILE.
		return info == null ? "" : info.getTypeName();
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "" when no telephony service is returned.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}
}
