/*
 * Main screen. It hosts IndexFragment and receives the tab button clicks in onTabClicked.
 * openWebView takes the entry returned by getPath, checks its login and user-type rules, and opens
 * its URL in WebT. As an AdT, it passes ad refresh signals on to the fragment.
 */
package com.fenlelio.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;
import com.fenlelio.fragment.IndexFragment;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 主页
 */
public class IndexT extends AdT {

	private IndexFragment indexFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		findViewById(R.id.btn_index).setSelected(true);

		indexFragment = new IndexFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, indexFragment).show(indexFragment)
				.commit();

	}

	@Override
	protected void adRefresh() {
		super.adRefresh();

		if (indexFragment != null)
			indexFragment.refreshAd();
	}

	public void onTabClicked(View view) {
		// An unknown view id leaves flag at 0. Only flag 2 (the mine tab) triggers any action
		// below; the other tabs do nothing here.
		int flag = 0;
		switch (view.getId()) {
		case R.id.btn_index:
			flag = 0;
			break;
		case R.id.btn_order:
			flag = 1;
			break;
		case R.id.btn_mine:
			flag = 2;
			break;
		}

		if (flag == 2) {
			if (!TstaApp.isLogin()) {
				goLogin();
			} else {

				open(WebT.class, "flag", SpConst.WEBVIEW_FLAG_GO_MY);

				// Zero animation ids turn off the transition into WebT.
				overridePendingTransition(0, 0);

			}
		}

	}

	public void openWebView(int index) {

		JSONObject path = getPath(index);
		logE("path:" + index + "--" + path);
		if (path != null) {
			boolean needLogin = path.optBoolean("needLogin");
			// 判断是否需要验证登录
			if (needLogin && !TstaApp.isLogin()) {
				open(LoginT.class);
			} else {

				// 判断用户类型
				if (TstaApp.isLogin()) {
					String userType = path.optString("userType");

					if (StringUtils.isNotBlank(userType)) {
						int loginType = TstaApp.getUserInfo().optInt("loginType");

						// userType is a list split by pipes. With "|1|9|", a loginType of 9
						// matches "|9|" and is let in, while 2 is refused. The check runs only for
						// logged-in users whose entry has a non-blank userType.
						if (!StringUtils.contains(userType, String.format("|%d|", loginType))) {
							toast("抱歉，您无法访问该栏目");
							return;
						}
					}
				}

				String url = path.optString("url");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("url", url);
				params.put("title", path.optString("title"));
				open(WebT.class, params);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back calls exitApp. The method returns false for every key, including back.
			exitApp();
		}
		return false;
	}
}
