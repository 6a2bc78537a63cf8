/*
 * Application-wide holder for login state (flag, type, uid, sid, name) and download queues,
 * reached by activities through getApplicationContext. onCreate uploads base analytics info, then
 * sets Config.domain and isPad before initialising Log, Preference and DBHelper with that domain.
 * The Application starts before any activity, so LoginActivity can call Preference.getInstance and
 * DBHelper directly.
 */
package com.obdera.g12e.faq.phone.ui;

import android.app.Application;

import com.obdera.analytic.CDELAnalytic;
import com.obdera.g12e.faq.phone.Config;
import com.obdera.g12e.faq.phone.entity.Queue;
import com.obdera.lib.help.DBHelper;
import com.obdera.lib.help.Log;
import com.obdera.lib.help.Preference;

import java.util.ArrayList;

/**
 * 存放监听，登录状态，等其他全局信息
 * 
 */
public class ModelApplication extends Application {
	private boolean isLogin = false;
	/** 登录的类型，默认为-1 */
	private int loginType = -1;
	/**
	 * Empty until LoginActivity's init sets it to the last remembered uid.
	 */
	private String uid = "";
	/**
	 * Set only by an online login.
	 */
	private String sid = "";
	/** 用户名 */
	private String name = "";
	private ArrayList<Queue> downloadQueue;
	private Queue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		CDELAnalytic.uploadBaseInfo(this);
		initGlobal();
	}

	/**
	 * 程序的初始化
	 */
	private void initGlobal() {
		Config.domain = "g12e";
		Config.isPad = false;
		Log.init(Config.getLogPath(), Config.domain);
		Preference.init(getApplicationContext(), Config.domain);
		DBHelper.init(getApplicationContext(), Config.getDBPath(), Config
				.getDBName(), Config.getLogPath(), Config.domain);
		// Starts empty; setDownloadQueue replaces the list reference rather than its contents.
		downloadQueue = new ArrayList<Queue>();
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean getLogin() {
		return isLogin;
	}

	public Queue getQueue() {
		return queue;
	}

	public void setQueue(Queue queue) {
		this.queue = queue;
	}

	public ArrayList<Queue> getDownloadQueue() {
		return downloadQueue;
	}

	public void setDownloadQueue(ArrayList<Queue> downloadQueue) {
		this.downloadQueue = downloadQueue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
