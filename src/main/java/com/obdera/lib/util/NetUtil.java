/*
 * Reports on the active network from ConnectivityManager, treating a missing service or no active
 * network as unavailable.
 */
package com.obdera.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean detectAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为cmwap接入的移动网络
	 */
	public static boolean detectWap(Context context) {
		NetworkInfo info = activeNetwork(context);
		// True only on a mobile connection whose extra info contains "cmwap" in any letter case.
		return info != null
				&& info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null
				&& info.getExtraInfo().toLowerCase().contains("cmwap");
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
