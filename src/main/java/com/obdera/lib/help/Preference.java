/*
 * Wraps one private SharedPreferences file named by the domain, reached through a single instance
 * that init replaces; getInstance returns null before init. Each write commits synchronously
 * before returning.
 */
package com.obdera.lib.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以平台域名命名的SharedPreferences
 */
public class Preference {
	private static final String LAST_UID = "lastUID";
	private static final String APP_START_TIME = "appStartTime";
	private static final String MEDIA_CHECK = "mediaCheck";
	private static final String DOWNLOAD_MEDIA_CHECK = "downloadMediaCheck";
	private static final String FAQ_MAJOR_UPDATE_TIME = "faqMajorUpdateTime";
	/** 专业数据从未导入时的更新时间 */
	private static final String FAQ_MAJOR_INIT_TIME = "2012-06-07 00:00";

	private static Preference instance;
	private final SharedPreferences sp;

	private Preference(SharedPreferences sp) {
		this.sp = sp;
	}

	public static void init(Context context, String domain) {
		instance = new Preference(context.getSharedPreferences(domain,
				Context.MODE_PRIVATE));
	}

	public static Preference getInstance() {
		return instance;
	}

	public String readLastUID() {
		// An empty string means no user has been stored.
		return sp.getString(LAST_UID, "");
	}

	public void writeLastUID(String uid) {
		sp.edit().putString(LAST_UID, uid).commit();
	}

	public void writeAppStartTime(long time) {
		sp.edit().putLong(APP_START_TIME, time).commit();
	}

	public void removedMediaCheck() {
		// Removes the key entirely, so a later read sees its default.
		sp.edit().remove(MEDIA_CHECK).commit();
	}

	public void removeDownloadMediaCheck() {
		sp.edit().remove(DOWNLOAD_MEDIA_CHECK).commit();
	}

	public String readFAQMajorUpdateTime() {
		return sp.getString(FAQ_MAJOR_UPDATE_TIME, FAQ_MAJOR_INIT_TIME);
	}

	public void writeFAQMajorUpdateTime(String time) {
		sp.edit().putString(FAQ_MAJOR_UPDATE_TIME, time).commit();
	}

	public String readFAQCourse(String key) {
		// Course entries use caller-supplied keys in the same file, so a key equal to one of the
		// fixed names above would overwrite that entry. Missing keys read as "".
		return sp.getString(key, "");
	}

	public void writeFAQCourse(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
