/*
 * SimpleOperation runs doTask in the background and then calls taskDone on the main thread with
 * the same code.
 */
package com.android.utils;

import com.android.http.HttpResult;

public interface TaskDelegate {

	HttpResult doTask(int taskCode, Object... args) throws Exception;
	
	void taskDone(int taskCode, HttpResult result);
}
