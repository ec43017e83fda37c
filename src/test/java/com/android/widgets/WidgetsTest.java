/*
 * Tests the height rules of views that size themselves from their width, and checks that
 * CirclePageIndicator follows its ViewPager both ways.
 */
package com.android.widgets;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.support.v4.view.ViewPager;
import android.view.*;

import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.activity.GuideT;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetsTest extends AppCase {
	/**
	 * Measures with an exact width and an exact 50px height, so a different height shows that the
	 * view overrides the requested height.
	 */
	static int height(View v, int width) {
		v.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(50, EXACTLY));
		return v.getMeasuredHeight();
	}

	@Test
	public void heightFollowsRatio() {
		Context c = RuntimeEnvironment.getApplication();
		ViewGroup index = (ViewGroup) LayoutInflater.from(c).inflate(R.layout.fragment_index, null);
		// The home layout's first child takes half its width (400 gives 200), while an
		// AdapterHeightFrameLayout built without attributes keeps the 50 it was given.
		assertEquals(200, height(index.getChildAt(0), 400));
		assertEquals(50, height(new AdapterHeightFrameLayout(c), 400));
	}

	/**
	 * Captures drawCircle calls in order through a custom Canvas: 'o' stands for a filled circle
	 * and '.' for an outlined one.
	 */
	static String dots(CirclePageIndicator i) {
		StringBuilder b = new StringBuilder();
		i.onDraw(new Canvas() {
			public void drawCircle(float x, float y, float r, Paint p) {
				b.append(p.getStyle() == Paint.Style.FILL ? 'o' : '.');
			}
		});
		return b.toString();
	}

	@Test
	public void indicatorFollowsPager() {
		GuideT g = start(GuideT.class);
		ViewPager pager = g.findViewById(R.id.guide_viewpager);
		CirclePageIndicator i = g.findViewById(R.id.guide_pageindicator);
		// The guide screen has three pages with the first current.
		assertEquals("o..", dots(i));
		List<Integer> heard = new ArrayList<>();
		i.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int p) {
				heard.add(p);
			}
		});
		// Moving the pager updates the dots; setCurrentItem on the indicator moves the pager, and
		// the listener hears both changes.
		pager.setCurrentItem(2);
		assertEquals("..o", dots(i));
		i.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(".o.", dots(i));
		assertEquals(Arrays.asList(2, 1), heard);
	}
}
