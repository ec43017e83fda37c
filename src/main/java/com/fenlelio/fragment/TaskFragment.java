/*
 * Base fragment that gives subclasses shared helpers. onActivityCreated stores the hosting IndexT
 * activity, and the web task, toast and keyboard helpers all go through that reference, so they
 * must not be called before it runs. Preference reads and writes pass straight to static TstaApp
 * methods. Log methods tag each entry with the runtime subclass name. The TaskDelegate callbacks
 * and onClick are empty defaults for subclasses to override.
 */
package com.fenlelio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.http.HttpResult;
import com.android.logger.Logger;
import com.android.utils.SimpleOperation;
import com.android.utils.TaskDelegate;
import com.android.utils.ToastUtil;
import com.fenlelio.TstaApp;
import com.fenlelio.activity.IndexT;
import com.fenlelio.webservice.WebConst;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskFragment extends Fragment implements TaskDelegate, View.OnClickListener {

	/**
	 * getClass() returns the concrete subclass, so an IndexFragment logs under "IndexFragment".
	 */
	private String TAG = getClass().getSimpleName();
	protected View contentView;
	protected IndexT mAppT;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This cast fails if the fragment is hosted by any activity other than IndexT.
		mAppT = (IndexT) getActivity();
	}

	/**
	 * Needs contentView to be inflated and every id to exist in it; a missing id makes
	 * findViewById return null.
	 */
	protected void addClickListener(int... onClickId) {
		for(int each: onClickId){
			contentView.findViewById(each).setOnClickListener(this);
		}
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception{
		return null;
	}
	/**
	 * Both shortcuts use the default progress text; the version with no arguments also uses flag
	 * 0.
	 */
	public  void doTask(int flag){
		executeWeb(flag, WebConst.DEFAULT_TASK_TEXT);
	}

	public void doTask(){
		executeWeb(0,WebConst.DEFAULT_TASK_TEXT);
	}

	public void executeWeb(int flag, String progressText ,Object... arg) {
		SimpleOperation.execute(this, mAppT, flag, progressText, arg);
	}

	/**
	 * Passes the same arguments to SimpleOperation.execute as executeWeb does.
	 */
	public void executeLocal(int flag, String progressText ,Object... arg){
		SimpleOperation.execute(this, mAppT, flag, progressText, arg);
	}

	public void toast(String msg) {
		ToastUtil.centerToast(mAppT, msg);
	}

	public void toast(int strRId) {
		ToastUtil.centerToast(mAppT, getString(strRId));
	}

	public void hideKb() {
		try {
			// Does nothing when the window's soft input mode is set to hidden or nothing has
			// focus; any exception, for example when there is no window, is swallowed.
			if (mAppT.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (mAppT.getCurrentFocus() != null)
					((InputMethodManager) mAppT.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAppT.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	public void showKb() {
		InputMethodManager imm = (InputMethodManager) mAppT.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard, so this only shows it when it is hidden at the time
		// of the call.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {

	}

	public void logI(Object o) {
		Logger.i(TAG, String.valueOf(o));
	}

	public void logE(Object o) {
		Logger.e(TAG, String.valueOf(o));
	}

	public void logW(Object o) {
		Logger.w(TAG, String.valueOf(o));
	}

	public void logD(Object o) {
		Logger.d(TAG, String.valueOf(o));
	}

	public boolean getSp(String key, boolean defaultValue) {
		return TstaApp.getSp(key, defaultValue);
	}

	public String getSp(String key, String defaultValue) {
		return TstaApp.getSp(key, defaultValue);
	}

	public int getSp(String key, int defaultValue) {
		return TstaApp.getSp(key, defaultValue);
	}

	public long getLongSp(String key, long defaultValue) {
		return TstaApp.getSp(key, defaultValue);
	}

	public void setSp(String key, int value) {
		TstaApp.setSp(key, value);
	}

	public void setSp(String key, long value) {
		TstaApp.setSp(key, value);
	}

	public void setSp(String key, boolean value) {
		TstaApp.setSp(key, value);
	}

	public void setSp(String key, String value) {
		TstaApp.setSp(key, value);
	}

	public void removeSp(String key) {
		TstaApp.removeSp(key);
	}

	public static JSONObject getJsonObjectSp(String key)
	{
		return TstaApp.getJsonObjectSp(key);
	}

	public static JSONArray getJsonArraySp(String key)
	{
		return TstaApp.getJsonArraySp(key);
	}

	/**
	 * Page 2 of pagesCount 5 gives true, and page 5 of 5 gives false; missing keys read as 0, so a
	 * null payload or an empty object gives false.
	 */
	public boolean haveMore(JSONObject payload){
		boolean result = false;
		if(payload != null){
			int page = payload.optInt("page");
			int pagesCount = payload.optInt("pagesCount");
			if(page < pagesCount) result = true;
		}
		return result;
	}
}
