/*
 * Login screen offering three kinds of login: normal, code-account (sent to one of two fixed
 * endpoints) and social-platform sign-in through ShareSDK. onCreate restores the last name, the
 * password (if saving was on) and the login type from preferences. toLogin sends the form through
 * doTask using the current loginType. A social login goes from authorize, through the listener
 * callbacks and the handler, to doTask(SNS_LOGIN_REQUEST), using the profile fields stored in
 * between. taskDone builds the user JSON and passes it to loginHandle.
 */
package com.fenlelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.AppT;
import com.android.http.HttpResult;
import com.android.utils.AppUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.webservice.HttpService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginT extends AppT implements Handler.Callback, PlatformActionListener {

	/**
	 * Task flags for doTask. A flag that matches neither of them is treated as a code-account
	 * login type.
	 */
	private static final int NORMAL_LOGIN_REQUEST = 1;
	private static final int SNS_LOGIN_REQUEST = 2;

	@ViewInject(R.id.login_username_et)
	private EditText nameEt;
	@ViewInject(R.id.login_password_et)
	private EditText pwdEt;
	@ViewInject(R.id.login_type_layout)
	private LinearLayout loginTypeLayout;
	@ViewInject(R.id.login_save_pwd_btn)
	private TextView savePwdBtn;

	private Handler handler;

	/**
	 * Message ids for the handler that carries authorization results from the platform callbacks.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/** 第三方登录，用户微信号或者QQ号*/
	private String sns;
	/** 第三方登录，用户头像链接*/
	private String avatar;
	/** 第三方登录，用户昵称*/
	private String username;
	/** 第三方登录，用户性别，1：男，2：女*/
	private int sex;

	/**
	 * 登录类型
	 * <ul>
	 * <li>1: 普通登录</li>
	 * <li>2: 微信登录</li>
	 * <li>3: QQ登录</li>
	 * <li>9: code用户登录</li>
	 * <li>10: 新code用户登录</li>
	 * </ul>
	 * */
	private int loginType;

	/**
	 * Whether the password is remembered. The save button toggles it, and it is passed on to
	 * loginHandle.
	 */
	private boolean savePwdMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The handler is bound to this thread, so platform callbacks posted through it run
		// handleMessage here.
		handler = new Handler(this);
		nameEt.setText(getSp(SpConst.SP_LAST_LOGIN_NAME, ""));

		savePwdMode = getSp(SpConst.SP_LAST_LOGIN_SAVE_PWD, false);
		if (savePwdMode)
			pwdEt.setText(getSp(SpConst.SP_LAST_LOGIN_PWD, ""));

		updateSavePwdBtn();

		loginType = getSp(SpConst.SP_LAST_LOGIN_TYPE, 0);
		// Only the two code-account types are restored. Any other saved value, including the
		// default 0 and the social types, falls back to local login.
		if (loginType != SpConst.LOGIN_TYPE_WS && loginType != SpConst.LOGIN_TYPE_WS_2)
			loginType = SpConst.LOGIN_TYPE_LOCAL;

		updateLoginTypeUI();

	}

	private void updateSavePwdBtn() {
		savePwdBtn.setCompoundDrawablesWithIntrinsicBounds(savePwdMode ? R.drawable.red_check_yes
				: R.drawable.red_check_no, 0, 0, 0);
	}

	private void updateLoginTypeUI() {
		// Starts from the local-login background and hint. The two code types replace both.
		int resid = R.drawable.login_type_1;
		nameEt.setHint("用户名");
		switch (loginType) {
		case SpConst.LOGIN_TYPE_WS:
			resid = R.drawable.login_type_9;
			nameEt.setHint("code账号(如 xxx_SH0001)");
			break;
		case SpConst.LOGIN_TYPE_WS_2:
			resid = R.drawable.login_type_10;
			nameEt.setHint("code账号(如 xxx_OWW0001)");
			break;
		}
		loginTypeLayout.setBackgroundResource(resid);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reloads the saved name and password when the activity is reused, and clears the password
		// if saving is off. loginType is left unchanged.
		nameEt.setText(getSp(SpConst.SP_LAST_LOGIN_NAME, ""));

		savePwdMode = getSp(SpConst.SP_LAST_LOGIN_SAVE_PWD, false);
		if (savePwdMode)
			pwdEt.setText(getSp(SpConst.SP_LAST_LOGIN_PWD, ""));
		else
			pwdEt.setText("");

		updateSavePwdBtn();

	}

	@Override
	@OnClick({ R.id.login_bottom_reg_btn, R.id.login_type1_btn, R.id.login_type9_btn, R.id.login_type10_btn,
			R.id.login_save_pwd_btn })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.login_type9_btn:
		case R.id.login_type1_btn:
		case R.id.login_type10_btn:
			onLoginTypeClick(v);
			break;
		case R.id.login_save_pwd_btn:
			savePwdMode = !savePwdMode;
			updateSavePwdBtn();
			break;
		case R.id.login_bottom_reg_btn:
			open(RegT.class, 303);
			break;

		}
	}

	public void onLoginTypeClick(View v) {

		// The button's tag must be a String of digits, because it is cast and parsed as the new
		// login type.
		int type = Integer.parseInt((String) v.getTag());
		if (loginType != type) {
			loginType = type;
			updateLoginTypeUI();
		}
	}

	public void toLogin(View v) {
		String loginName = nameEt.getText().toString();
		String loginPwd = pwdEt.getText().toString();

		if (!StringUtils.isBlank(loginName) && !StringUtils.isBlank(loginPwd)) {
			// loginType is passed as the task flag, so the branch doTask takes depends on the
			// current login type.
			doTask(loginType);
		} else {
			toast("用户名或密码不能为空");
		}

	}

	@Override
	@SuppressWarnings({ "rawtypes" })
	public HttpResult doTask(int flag, Object... params) throws Exception {
		HttpResult result = null;
		if (flag == NORMAL_LOGIN_REQUEST) {
			result = HttpService.userLogin(nameEt.getText().toString(), pwdEt.getText().toString());
		} else if (flag == SNS_LOGIN_REQUEST) {
			result = HttpService.snsLogin(username, avatar, loginType, sns, sex);
		} else {
			// Code-account login posts to a fixed endpoint. It switches to the second endpoint
			// only for LOGIN_TYPE_WS_2.
			String wsUrl = "http://wxs.login.example/rest/signincode";

			if (flag == SpConst.LOGIN_TYPE_WS_2)
				wsUrl = "http://wxx.login.example/rest/signincode";
			logE("wsUrl:" + wsUrl);
			String wsResult = HttpService.userWSLogin(wsUrl, etTxt(nameEt), etTxt(pwdEt));

			// Parsed only so that a response that is not a JSON object makes doTask throw. The
			// parsed object is discarded.
			new JSONObject(wsResult);

			result = HttpResult.createWSLoginWith(wsResult);
		}

		return result;
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
		if (result == null)
			toast(DEFAULT_HTTP_ERROR);
		else {
			if (result.isSuccess()) {
				JSONObject user = AppUtil.toJsonObject((String) result.payload);

				// For every flag except the normal one, the payload is parsed again and tagged
				// with loginType, with logicId copied from code and name copied from realname. If
				// that parse fails, user keeps the value converted above.
				if (flag != NORMAL_LOGIN_REQUEST) {
					// code用户登录
					try {
						user = new JSONObject(String.valueOf(result.payload));

						user.put("loginType", loginType);
						user.put("logicId", user.optString("code"));

						user.put("name", user.optString("realname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				toast("登录成功");
				loginHandle(user, etTxt(nameEt), etTxt(pwdEt), savePwdMode, loginType);
			} else {
				toast("登录错误");
			}
			// The base handling runs after both success and failure, but not when result is null.
			super.taskDone(flag, result);
		}
	}

	public void qqLogin(View v) {
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		// loginType is set before authorizing, so the later SNS request and loginHandle carry this
		// platform's type.
		loginType = SpConst.LOGIN_TYPE_QQ;
		authorize(plat);
	}

	public void wxLogin(View v) {
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		loginType = SpConst.LOGIN_TYPE_WX;
		authorize(plat);
	}

	public void wsLogin(View v) {
		open(WsLoginT.class);
	}

	// 执行授权,获取用户信息
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(true);
		// The user-info request's outcome arrives through this activity's onComplete, onError or
		// onCancel, which were registered just above.
		plat.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			toast("取消授权");
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			toast("授权失败");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// objs holds the platform name and the raw response map, in the order onComplete
			// packed them.
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

			// The profile fields are read from the platform's stored data and kept in fields for
			// the SNS request in doTask.
			PlatformDb pDB = ShareSDK.getPlatform(platform).getDb();
			sns = pDB.getUserId();
			avatar = pDB.getUserIcon();
			username = pDB.getUserName();
			// Only "m" maps to 1. Any other gender value, including null, becomes 2.
			sex = StringUtils.equals("m", pDB.getUserGender()) ? 1 : 2;

			for (Map.Entry<String, Object> each : res.entrySet()) {
				logE(each.getKey() + String.valueOf(each.getValue()));

			}

			// Starts the SNS login request, which sends the fields set just above.
			doTask(SNS_LOGIN_REQUEST);

		}
			break;

		}
		return false;
	}

	// 授权回调监听
	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		logE("action" + action + "---" + (action == Platform.ACTION_USER_INFOR));
		// Only user-info results are forwarded. Posting to handler moves the work onto the thread
		// that created it.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The error is logged for every action, not only user-info.
		logE(throwable);
	}

}
