/*
 * Shows a swipeable guide of three pages with a page indicator. Only the last page shows a start
 * button. Tapping it records SP_GUIDE_START in preferences and finishes the screen. finish is
 * overridden, so every call to it opens IndexT before the guide closes.
 */
package com.fenlelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.AppT;
import com.android.utils.ViewHolder;
import com.android.widgets.BasePagerAdapter;
import com.android.widgets.CirclePageIndicator;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenlelio.R;
import com.fenlelio.SpConst;

/**
 * 引导页
 */
public class GuideT extends AppT {
	@ViewInject(R.id.guide_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.guide_pageindicator)
	private CirclePageIndicator mPageIndicator;

	private GuideAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		mAdapter = new GuideAdapter(INSTANCE);
		mViewPager.setAdapter(mAdapter);
		mPageIndicator.setViewPager(mViewPager);
	}

	@Override
	public void finish() {
		open(IndexT.class);
		super.finish();
	}

	public class GuideAdapter extends BasePagerAdapter implements View.OnClickListener {

		public GuideAdapter(Context context) {
			super(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, so the button is hidden here. Only position 2 makes it
			// visible and sets this adapter as its click listener.
			View root = mInflater.inflate(R.layout.guide_pager_cell, null);

			ImageView iv = ViewHolder.get(root, R.id.guide_imageview);
			Button btn = ViewHolder.get(root, R.id.guide_start_btn);
			btn.setVisibility(View.GONE);
			if (position == 0)
				iv.setImageResource(R.drawable.intro0);
			else if (position == 1)
				iv.setImageResource(R.drawable.intro1);
			else if (position == 2) {
				iv.setImageResource(R.drawable.intro2);

				btn.setOnClickListener(this);
				btn.setVisibility(View.VISIBLE);
			}

			((ViewPager) container).addView(root, 0);

			return root;
		}

		@Override
		public int getCount() {
			// Fixed to the three images that instantiateItem handles. Raising the count needs a
			// matching branch there.
			return 3;
		}

		@Override
		public void onClick(View v) {

			// Saving the flag before finish lets SplashT skip the guide on later launches.
			setSp(SpConst.SP_GUIDE_START, true);
			finish();
		}

	}
}
