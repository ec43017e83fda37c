/*
 * Shows the home screen: a pager of ads that turns by itself, read as a JSON array from shared
 * preferences, plus nine navigation buttons. onActivityCreated calls the base version first so
 * that mAppT is set before the adapter is built, because the adapter uses it to load images and to
 * handle ad taps. A Handler posts a message to itself every timeSpan milliseconds to advance the
 * pager, until onDestroyView clears its queue. refreshAd reads the stored ads again and can be
 * called at any time to redraw the pager.
 */
package com.fenlelio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.utils.AppUtil;
import com.android.utils.ViewHolder;
import com.android.widgets.BasePagerAdapter;
import com.android.widgets.CirclePageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;
import com.fenlelio.activity.WebT;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends TaskFragment{

	@ViewInject(R.id.guide_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.guide_pageindicator)
	private CirclePageIndicator mPageIndicator;
	private AdAdapter mAdapter;
	private JSONArray indexAds;
	private Handler autoScrollHandler;
	/**
	 * Delay in milliseconds between automatic page turns, so 3000 turns a page every 3 seconds.
	 */
	private long timeSpan = 3000;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_index, container, false);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new AdAdapter(mAppT);
		mViewPager.setAdapter(mAdapter);
		mPageIndicator.setViewPager(mViewPager);
		// autoRoll only queues the first message, so the first page turn comes timeSpan after
		// creation, not at once.
		autoRoll();
		refreshAd();
	}

	/**
	 * Replaces the whole ad list from the cached string, then notifyDataSetChanged makes the pager
	 * ask getCount again.
	 */
	public void refreshAd(){
		logE("---index refresh ad.");
		indexAds = AppUtil.toJsonArray(getSp(SpConst.SP_INDEX_AD_DATAS,""));
		mAdapter.notifyDataSetChanged();
	}

	@OnClick({R.id.tst_nav_index_1,R.id.tst_nav_index_2,R.id.tst_nav_index_3,R.id.tst_nav_index_4,R.id.tst_nav_index_5,
			  R.id.tst_nav_index_6,R.id.tst_nav_index_7,R.id.tst_nav_index_8,R.id.tst_nav_index_9})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button 6 needs a logged-in user; without one the login screen opens instead of the web
		// page.
		if(v.getId() == R.id.tst_nav_index_6){
			if(TstaApp.isLogin()) {
				mAppT.open(WebT.class, "flag", SpConst.WEBVIEW_FLAG_GO_MY);
			}else{
				mAppT.goLogin();
			}
		}else{
			// The other buttons carry a numeric tag that is shifted by 100, so a tag of 3 opens
			// web view index 103; a tag that is not a number makes parseInt throw.
			int  pathIndex = Integer.parseInt(String.valueOf(v.getTag()));
			pathIndex += 100;
			mAppT.openWebView(pathIndex);
		}
	}

	public class AdAdapter extends BasePagerAdapter implements View.OnClickListener {

		public AdAdapter(Context context) {
			super(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.guide_pager_cell, null);

			ImageView image = ViewHolder.get(view,R.id.guide_imageview);
			Button startBtn = ViewHolder.get(view,R.id.guide_start_btn);
			// Each page's image carries its own ad object as its tag, so the one click handler
			// below can tell which ad was tapped.
			JSONObject each  = indexAds.optJSONObject(position);
			startBtn.setVisibility(View.GONE);
			image.setTag(each);
			mAppT.display(image, each.optString("url"));
			((ViewPager) container).addView(view, 0);
			image.setOnClickListener(this);
			return view;
		}

		@Override
		public int getCount() {
			// Gives zero pages until ads are loaded; the handler's count guard depends on this.
			return indexAds != null ? indexAds.length():0;
		}

		@Override
		public void onClick(View v) {
			// Reads the ad object that instantiateItem stored on the image.
			JSONObject ad = (JSONObject) v.getTag();
			if(ad != null) mAppT.adTapHandle(ad,false);
		}
	}

	public void autoRoll() {
		autoScrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Wraps by the adapter's page count, raised from 0 to 1 so the modulo never
				// divides by zero. For example, item 2 of 3 pages moves to 0.
				int count = mAdapter.getCount();
				if(count == 0) count = 1;
				int nextItem = (mViewPager.getCurrentItem() + 1) % count;
				mViewPager.setCurrentItem(nextItem, true);
				// 回调
				if (autoScrollHandler != null) {
					Message message = autoScrollHandler.obtainMessage();
					sendMessageDelayed(message, timeSpan);
				}
			}
		};
		Message message = autoScrollHandler.obtainMessage();
		autoScrollHandler.sendMessageDelayed(message, timeSpan);
	}

	@Override
	public void onDestroyView() {
		// Drops any page turn still queued, so the handler cannot touch the pager after the view
		// is gone.
		autoScrollHandler.removeCallbacksAndMessages(null);
		autoScrollHandler = null;
		super.onDestroyView();
	}
}
