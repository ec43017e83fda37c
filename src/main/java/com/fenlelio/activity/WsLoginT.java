/*
 * A login screen for the WS account that prefills the saved name, and the saved password when
 * "remember" was on. toLogin rejects blank fields and otherwise starts doTask, which posts the
 * credentials and wraps the reply. taskDone stores the returned user as JSON with loginType,
 * logicId and name added, which WebT later reads. It then saves or clears the WS credentials
 * according to the toggle, removes the other login form's remembered values, triggers the EaseMob
 * login and closes the screen.
 */
package com.fenlelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.AppT;
import com.android.http.HttpResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;
import com.fenlelio.webservice.HttpService;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WsLoginT extends AppT {
    @ViewInject(R.id.check_rem_pwd)
    private ImageView remPwdIv;

    @ViewInject(R.id.login_name_et)
    private EditText nameEt;
    @ViewInject(R.id.login_pwd_et)
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_login);
        initNaviHeadView();
        nameEt.setText(getSp(SpConst.SP_WS_USER_NAME, ""));
        boolean remPwd = getSp(SpConst.SP_WS_REM_PWD, false);
        if (remPwd) {
            pwdEt.setText(getSp(SpConst.SP_WS_USER_PWD, ""));
            remPwdIv.setSelected(true);
        }
    }

    @Override
    protected void initNaviHeadView() {
        super.initNaviHeadView();
    }

    public void toLogin(View v) {
        String loginName = nameEt.getText().toString();
        String loginPwd = pwdEt.getText().toString();
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(loginPwd)) {
            toast("用户名或密码不能为空");
        } else {
            doTask();
        }
    }

    /**
     * The toggle's selected state is only read on a successful login, where it decides whether the
     * password is stored.
     */
    public void rebPwd(View v) {
        remPwdIv.setSelected(!remPwdIv.isSelected());
    }

    @Override
    public HttpResult doTask(int flag, Object... params) throws Exception {
        String result = HttpService.userWSLogin("http://wxs.login-service.example/rest/signincode",
                nameEt.getText().toString(), pwdEt.getText().toString());
        // The parsed object is discarded; building it makes a non-JSON reply throw JSONException
        // out of doTask instead of being wrapped as a result.
        new JSONObject(result);
        return HttpResult.createWSLoginWith(result);
    }

    @Override
    public void taskDone(int flag, HttpResult result) {
        if (result == null) {
            toast(DEFAULT_HTTP_ERROR);
        } else {
            if (result.isSuccess()) {
                open(IndexT.class);
                try {
                    // payload is stringified and reparsed. "code" is copied to logicId and
                    // "realname" to name so that later screens can read the same keys for every
                    // login type.
                    JSONObject wsLoginUser = new JSONObject(String.valueOf(result.payload));
                    wsLoginUser.putOpt("loginType", SpConst.WS_LOGIN);
                    wsLoginUser.putOpt("logicId", wsLoginUser.optString("code"));
                    wsLoginUser.putOpt("name", wsLoginUser.optString("realname"));
                    setSp(SpConst.SP_USER_INFO, wsLoginUser.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setSp(SpConst.SP_WS_USER_NAME, nameEt.getText().toString());
                setSp(SpConst.SP_USER_LOGIN_WS, true);
                if (remPwdIv.isSelected()) {
                    setSp(SpConst.SP_WS_REM_PWD, true);
                    setSp(SpConst.SP_WS_USER_PWD, pwdEt.getText().toString());
                } else {
                    setSp(SpConst.SP_WS_REM_PWD, false);
                    removeSp(SpConst.SP_WS_USER_PWD);
                }
                // Clears the remembered name and password of the other login form so that only the
                // WS credentials stay saved.
                removeSp(SpConst.SP_REM_PWD);
                removeSp(SpConst.SP_USER_NAME);
                removeSp(SpConst.SP_USER_PWD);

                TstaApp.INSTANCE.loginHandler.sendEmptyMessage(SpConst.LOGIN_EASEMOB_WHAT);
                finish();
            } else {
                toast("登录错误");
            }
            // Runs for both success and error replies; a null result returns after the toast
            // without reaching it.
            super.taskDone(flag, result);
        }
    }
}
