/*
 * Posts a message with the given what and obj to the Handler currently stored in the static field;
 * nothing happens while that field is null.
 */
package com.fenlelio.activity;

import android.os.Handler;

/**
 * 把消息转给当前显示的页面
 */
public class ReceiverHandler {

	public static Handler handler;

	public static void handleMessage(int what, Object obj) {
		if (handler != null)
			handler.obtainMessage(what, obj).sendToTarget();
	}
}
