/*
 * Base class for ad screens. While a screen is resumed, it puts its own handler in
 * ReceiverHandler.handler, so a LOGIN_EASEMOB_WHAT message calls adRefresh, which subclasses
 * override to reload their ad. adTapHandle turns an ad JSON object into a WebT page and fills the
 * placeholders in its URL. It can also mark the screen to move on to the main page once the user
 * comes back.
 */
package com.fenlelio.activity;

import android.os.Handler;
import android.os.Message;

import com.android.AppT;
import com.android.utils.DateUtil;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 图片广告页面基类
 */
public class AdT extends AppT {

	/**
	 * Set by adTapHandle. When true, every onResume sends the user to the main page and closes
	 * this screen.
	 */
	private boolean adTapNeedFinish;

	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SpConst.LOGIN_EASEMOB_WHAT)
				adRefresh();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Only the resumed screen holds the shared handler, and onPause clears it, so a paused
		// screen gets no refresh messages.
		ReceiverHandler.handler = adHandler;
		if (adTapNeedFinish) {
			goMain();
			goBack();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReceiverHandler.handler = null;
	}

	protected void adRefresh() {

	}

	/**
	 * ad tap handle
	 * 
	 * @param ad
	 * @param needFinish
	 */
	public void adTapHandle(JSONObject ad, boolean needFinish) {
		if (ad != null) {
			// The flag is stored before the URL checks, so it also applies when the URL is blank
			// or a login is required first.
			adTapNeedFinish = needFinish;
			String redirecturl = ad.optString("redirectUrl");

			if (!StringUtils.isBlank(redirecturl)) {

				if (ad.optBoolean("needLogin") && !TstaApp.isLogin()) {
					goLogin();
					return;
				}

				// Example: "a?u={uid}" with user id 42 becomes "a?u=42".
				if (StringUtils.contains(redirecturl, "{uid}"))
					redirecturl = redirecturl.replace("{uid}", TstaApp.INSTANCE.appUserId());

				if (StringUtils.contains(redirecturl, "{timestamp}"))
					redirecturl = redirecturl.replace("{timestamp}", DateUtil.TSTA_APP_APPEND_TIME.format(new Date()));
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("title", ad.optString("title"));
				args.put("url", redirecturl);
				open(WebT.class, args);
			}
		}

	}

}
