/*
 * Registration screen. Pressing the register button validates the form and sends the login name,
 * password and nickname to HttpService.reg. On success it closes all activities and logs in as a
 * local user through loginHandle, without saving the password.
 */
package com.fenlelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.AppT;
import com.android.http.HttpResult;
import com.android.utils.AppUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.webservice.HttpService;

import org.apache.commons.lang.StringUtils;

/**
 * 注册页
 */
public class RegT extends AppT {

	@ViewInject(R.id.reg_nickname_et)
	private EditText nickNameT;

	@ViewInject(R.id.reg_name_et)
	private EditText loginNameT;

	@ViewInject(R.id.reg_pwd_et)
	private EditText pwdT;

	@ViewInject(R.id.reg_pwd_again_et)
	private EditText pwdAgainT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initNaviHeadView();
	}

	@Override
	protected void initNaviHeadView() {
		super.initNaviHeadView();
		addTextViewByIdAndStr(R.id.navi_title_txt, "新用户注册");
	}

	@Override
	@OnClick({ R.id.reg_btn })
	public void onClick(View v) {
		if (v.getId() == R.id.reg_btn) {

			// The checks run in order and only the first failure is shown. For example, the
			// five-character password "abc12" passes the blank check but fails the length rule.
			if (StringUtils.isBlank(loginNameT.getText().toString()))
				toast("用户名不能为空");
			else if (StringUtils.isBlank(pwdT.getText().toString()))
				toast("密码不能为空");
			else if (pwdT.getText().toString().length() < 6)
				toast("密码长度大于等于6位");
			else if (!StringUtils.equals(pwdT.getText().toString(), pwdAgainT.getText().toString()))
				toast("两次密码输入不一致");
			else {

				hideKb();

				// The overload without arguments is used. doTask below ignores both flag and
				// params.
				doTask();
			}
		}
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {

		// The fourth argument is always an empty string.
		return HttpService.reg(loginNameT.getText().toString(), pwdT.getText().toString(), nickNameT.getText()
				.toString(), "");
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
		if (result == null)
			toast(DEFAULT_HTTP_ERROR);
		else {
			if (result.isSuccess()) {
				toast("注册成功");

				// All open activities are closed before loginHandle runs.
				tTaskManager.closeAllActivity();
				loginHandle(AppUtil.toJsonObject((String) result.payload), etTxt(loginNameT), etTxt(pwdT), false, SpConst.LOGIN_TYPE_LOCAL);
			} else {
				// On failure, the server's own message is shown instead of a fixed text.
				toast(result.returnMsg);
			}
			super.taskDone(flag, result);
		}
	}

}
