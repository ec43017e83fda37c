/*
 * Splash screen. It fades in its layout, loads the cached ad from preferences and, after 3
 * seconds, opens the guide if it has not been completed, or shows the ad otherwise. With an ad,
 * the main page follows 3 seconds later unless the ad is tapped; the tap cancels that step and
 * passes the ad to adTapHandle. onDestroy removes any messages still pending.
 */
package com.fenlelio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.android.utils.AppUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenlelio.R;
import com.fenlelio.SpConst;

import org.json.JSONObject;

/**
 * 闪屏开屏页
 */
public class SplashT extends AdT {

	/**
	 * Cached ad JSON from SP_LOADING_AD_DATA. adRefresh reloads it when the login signal arrives
	 * while this screen is resumed.
	 */
	private JSONObject ad;

	@ViewInject(R.id.imageview)
	private ImageView adImg;

	/** 动画主页面 */
	private FrameLayout rootLayout;

	/**
	 * what 1 ends the splash delay. what 2 ends the ad display and goes to the main page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (!getSp(SpConst.SP_GUIDE_START, false)) {
					open(GuideT.class);
					goBack();
				} else {
					loadingAd();
				}
			} else if (msg.what == 2) {
				goMain();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShareSDK.initSDK(this);

		setContentView(R.layout.activity_splash);

		rootLayout = (FrameLayout) findViewById(R.id.rootLayout);

		// 动画效果
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
		anima.setDuration(1000);// 设置动画显示时间
		rootLayout.startAnimation(anima);

		ad = AppUtil.toJsonObject(getSp(SpConst.SP_LOADING_AD_DATA, ""));
		// Timeline: splash for 3000 ms, then, if there is an ad, another 3000 ms. That is about 6
		// s before goMain when nothing is tapped.
		sendMsg(1);

	}

	/**
	 * 延时发送消息
	 * 
	 * @param msg
	 */
	private void sendMsg(int msg) {
		mHandler.sendEmptyMessageDelayed(msg, 3000L);
	}

	@Override
	protected void adRefresh() {
		super.adRefresh();
		ad = AppUtil.toJsonObject(getSp(SpConst.SP_LOADING_AD_DATA, ""));
	}

	/**
	 * 打开loading 广告
	 */
	private void loadingAd() {
		// With no cached ad, the user goes straight to the main page and the second delay is
		// skipped.
		if (AppUtil.isNull(ad)) {
			goMain();
		} else {
			adImg.setVisibility(View.VISIBLE);
			display(adImg, ad.optString("url"));

			sendMsg(2);
		}
	}

	@Override
	@OnClick({ R.id.imageview })
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.imageview) {
			if (!AppUtil.isNull(ad)) {
				// Removing message 2 stops the timed goMain. needFinish set to true makes AdT go
				// to the main page when the user returns from the ad.
				mHandler.removeMessages(2);

				adTapHandle(ad, true);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Both delayed messages are dropped, so neither can open a screen after this activity is
		// destroyed.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back calls exit and is consumed. Other keys get the default handling.
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
