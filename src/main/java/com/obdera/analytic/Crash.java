/*
 * Records uncaught exceptions. init registers the single instance as the process-wide default
 * handler. Each crash's stack trace is then passed as text to CDELAnalytic.uploadLog, after which
 * the previously installed handler runs, if there was one.
 */
package com.obdera.analytic;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App崩溃处理器：把异常堆栈作为错误日志上传，再交给原来的处理器
 */
public class Crash implements Thread.UncaughtExceptionHandler {
	private static final Crash INSTANCE = new Crash();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Crash() {
	}

	public static Crash getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复注册时保留最初的处理器
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		CDELAnalytic.uploadLog(context, sw.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
