/*
 * Static wrappers that pass a tag and message straight to android.util.Log at info, error, warning
 * and debug level.
 */
package com.android.logger;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
