/*
 * Singleton uncaught-exception handler. init installs it as the default and remembers the handler
 * that was default before. Each crash is logged with the package name and stack trace, then passed
 * on to that earlier handler.
 */
package com.android.exception;

import android.content.Context;
import android.util.Log;

import com.android.logger.Logger;

/**
 * 全局异常处理: 记录崩溃信息后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// The guard stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e("CrashHandler", mContext.getPackageName() + " crash: " + Log.getStackTraceString(ex));
		// When there was no earlier handler, the crash is only logged.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
