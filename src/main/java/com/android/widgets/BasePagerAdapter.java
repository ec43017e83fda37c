/*
 * Base ViewPager adapter whose page objects are the page views themselves. Subclasses must add a
 * view in instantiateItem and return it, because isViewFromObject matches by identity and
 * destroyItem casts the object back to a View to remove it.
 */
package com.android.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页是instantiateItem加入的View
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected LayoutInflater mInflater;

	public BasePagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
