/*
 * Base activity for the app's screens. onCreate adds each screen to one static TaskManager list
 * and onDestroy removes it, so exit() can finish every open screen. setContentView runs view
 * injection after the layout is set. doTask hands work to SimpleOperation, which calls back
 * doTask(flag, params) off the main thread and then taskDone on it, as TaskAndUtilTest checks;
 * subclasses override that pair. The remaining helpers wrap intents, TstaApp preferences, views,
 * toasts and dialogs.
 */
package com.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.HttpResult;
import com.android.logger.Logger;
import com.android.utils.SimpleOperation;
import com.android.utils.TaskDelegate;
import com.android.utils.ToastUtil;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;
import com.fenlelio.activity.IndexT;
import com.fenlelio.activity.LoginT;
import com.fenlelio.webservice.WebConst;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有页面的基类
 */
public class AppT extends FragmentActivity implements TaskDelegate, View.OnClickListener, WebConst {

	/**
	 * Built from the runtime class, so each subclass logs under its own simple name.
	 */
	private String TAG = getClass().getSimpleName();
	/** 当前页面 */
	protected AppT INSTANCE;
	/** 打开中的页面 */
	protected static final TaskManager tTaskManager = new TaskManager();

	/**
	 * Holds every screen that has passed onCreate and not yet reached onDestroy, shared by all
	 * subclasses through the static field.
	 */
	public static class TaskManager {
		private final List<Activity> activities = new ArrayList<Activity>();

		public void closeAllActivity() {
			// Loops over a copy, so removals made by onDestroy during the loop cannot break the
			// iteration.
			for (Activity each : new ArrayList<Activity>(activities)) {
				each.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		tTaskManager.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the screen here keeps exit() from finishing screens that are already destroyed.
		tTaskManager.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection has to follow inflation so annotated fields can find their views; only this
		// layout-id overload injects.
		ViewUtils.inject(this);
	}

	public void open(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void open(Class<?> cls, Map<String, Object> args) {
		Intent intent = new Intent(this, cls);
		for (Map.Entry<String, Object> each : args.entrySet()) {
			// args must be non-null and every value Serializable, otherwise the cast throws.
			intent.putExtra(each.getKey(), (Serializable) each.getValue());
		}
		startActivity(intent);
	}

	public void open(Class<?> cls, String key, Object value) {
		startActivity(new Intent(this, cls).putExtra(key, (Serializable) value));
	}

	public void open(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public int getIntentInt(String key) {
		// Gives 0 when the extra is missing.
		return getIntent().getIntExtra(key, 0);
	}

	public String getIntentString(String key) {
		// Gives null when the extra is missing.
		return getIntent().getStringExtra(key);
	}

	public void goBack() {
		finish();
	}

	public void goMain() {
		open(IndexT.class);
	}

	public void goLogin() {
		open(LoginT.class);
	}

	public void exit() {
		// Finishes all tracked screens; it does not stop the process.
		tTaskManager.closeAllActivity();
	}

	public void exitApp() {
		exit();
	}

	public void doTask() {
		doTask(0);
	}

	public void doTask(int flag) {
		// Uses the default progress text from WebConst and passes no params to the background
		// call.
		SimpleOperation.execute(this, this, flag, DEFAULT_TASK_TEXT, (Object[]) null);
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {
		// Default does nothing and returns null; subclasses override it with their own work.
		return null;
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
	}

	/**
	 * 登录成功: 保存用户及登录信息, 登录Easemob, 回到主页
	 */
	public void loginHandle(JSONObject user, String name, String password, boolean savePassword, int loginType) {
		// All login data goes into preferences before the chat-login message is sent; ChatTest
		// shows the handler deriving the chat id from the stored user info.
		setSp(SpConst.SP_USER_INFO, user.toString());
		setSp(SpConst.SP_LAST_LOGIN_NAME, name);
		setSp(SpConst.SP_LAST_LOGIN_PWD, password);
		setSp(SpConst.SP_LAST_LOGIN_TYPE, loginType);
		setSp(SpConst.SP_LAST_LOGIN_SAVE_PWD, savePassword);
		TstaApp.INSTANCE.loginHandler.sendEmptyMessage(SpConst.LOGIN_EASEMOB_WHAT);
		// CLEAR_TOP reuses an IndexT already on the stack and finishes the screens above it;
		// finish() then closes this screen too.
		startActivity(new Intent(this, IndexT.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	/**
	 * 指定页面的路径, 无则为null
	 */
	public JSONObject getPath(int key) {
		// The int key is looked up as a string in the stored path object, for example "107";
		// optJSONObject gives null when the key is absent.
		return TstaApp.getJsonObjectSp(SpConst.SP_FRESH_CONTENT_URL_DATAS).optJSONObject(String.valueOf(key));
	}

	public void toast(String msg) {
		ToastUtil.centerToast(this, msg);
	}

	public void logE(Object o) {
		Logger.e(TAG, String.valueOf(o));
	}

	public void hideKb() {
		try {
			// Acts only when the window's soft-input state is not hidden and some view holds
			// focus; any exception is swallowed.
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getCurrentFocus() != null)
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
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

	public void setSp(String key, int value) {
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

	public void display(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public void hideViewId(int id, boolean gone) {
		// true gives GONE, which frees the view's space; false gives INVISIBLE, which keeps it.
		findViewById(id).setVisibility(gone ? View.GONE : View.INVISIBLE);
	}

	public void showViewById(int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	public void setImageResByResId(int viewId, int resId) {
		((ImageView) findViewById(viewId)).setImageResource(resId);
	}

	public void addTextViewByIdAndStr(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	public String tvTxt(int viewId) {
		return ((TextView) findViewById(viewId)).getText().toString();
	}

	public String etTxt(EditText et) {
		return et.getText().toString();
	}

	public void alertWithCancel(String message, DialogInterface.OnClickListener onOk) {
		// The cancel button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", onOk).setNegativeButton("取消", null).show();
	}

	/**
	 * 标题栏: 默认不显示右侧按钮
	 */
	protected void initNaviHeadView() {
		// Passing false makes the right button INVISIBLE, so the title bar layout keeps its space.
		hideViewId(R.id.navi_right_layout, false);
	}

	public void onNaviLeftClick(View v) {
		// The left title-bar button closes only this screen.
		goBack();
	}

	public void onNaviRightClick(View v) {
	}

	@Override
	public void onClick(View v) {
	}
}
