/*
 * Runs one TaskDelegate job off the main thread through AsyncTask. The static execute builds an
 * operation that holds the delegate, context and flag. doInBackground calls doTask with that flag,
 * and onPostExecute passes the result to taskDone on the main thread. A progress dialog is shown
 * from onPreExecute until completion or cancellation, but only if the text is non-blank and the
 * context is an Activity.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.http.HttpResult;
import com.android.widgets.DialogProgress;
import com.fenlelio.R;

import org.apache.commons.lang.StringUtils;

/**
 * 简单使用场景<br>
 * 执行的结果都是HttpResult类型, 执行出错时返回null<br>
 * 任务的类型通过操作类型来区分<br>
 */
public class SimpleOperation extends AsyncTask<Object, Void, HttpResult> {

	public static final String DEFAULT_PROGRESS_TEXT = "获取数据中 ...";
	
	/** 若progressText为空, 则不显示进度条 */
	public String progressText = DEFAULT_PROGRESS_TEXT;
	private final boolean showProgress;
	private DialogProgress progressDialog;

	private final TaskDelegate delegate;
	private final Context activity;
	private final int flag;
	
	private SimpleOperation(TaskDelegate delegate, Context activity, int flag, String progressText) {
		super();
		this.delegate = delegate;
		this.activity = activity;
		this.flag = flag;
		
		// Blank or null text turns the dialog off for this operation; progressText then keeps its
		// default, but showProgress stays false.
		if (StringUtils.isBlank(progressText)) {
			this.showProgress = false;
		} else {
			this.showProgress = true;
			this.progressText = progressText;
		}
	}
	
	@Override
	protected void onPreExecute() {
		// A dialog needs an activity window, so an application context skips the dialog even when
		// text is set.
		if (showProgress && activity instanceof Activity) {
			progressDialog = new DialogProgress(activity, R.style.dialog, progressText);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	};
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// When cancelled, AsyncTask skips onPostExecute, so taskDone is never called and the
		// dialog has to be closed here.
		if (showProgress) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/** flag=0, 使用默认的进度文字 */
	public static void execute(TaskDelegate delegate, Context activity) {
		SimpleOperation.execute(delegate, activity, 0, DEFAULT_PROGRESS_TEXT, (Object[])null);
	}

	public static void execute(TaskDelegate delegate, Context activity, int flag, String progressText,
			Object... params) {
		SimpleOperation operation = new SimpleOperation(delegate, activity, flag, progressText);
		operation.execute(params);
	}

	@Override
	protected HttpResult doInBackground(Object... params) {
		HttpResult result = null;
		try {
			result = delegate.doTask(flag, params);
		} catch (Exception e) {
			// A thrown exception becomes a null result, so taskDone cannot tell a failure apart
			// from doTask returning null.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		delegate.taskDone(flag, result);
	}
}
