/*
 * A FrameLayout whose height is forced to its measured width times a ratio read from the layout
 * XML; with no ratio it measures like a plain FrameLayout.
 */
package com.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 
 * 说明： 
 * 按宽高比例确定高度的FrameLayout
 * 
 */
public class AdapterHeightFrameLayout extends FrameLayout
{
	/** 宽高的比例  需要从xml里的height_width_ratio属性里配置*/
	private float ratio;
	public AdapterHeightFrameLayout(Context context)
	{
		super(context);
	}

	public AdapterHeightFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 获取高的比例
		ratio = attrs.getAttributeFloatValue(null, "height_width_ratio", 0);

	}

	/**
	 * 计算宽高的比例 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (ratio != 0)
		{
			// 获取宽
			int t_width = View.MeasureSpec.getSize(widthMeasureSpec);
			// 由高的比例获取高
			int t_height = (int) (t_width * ratio);
			// For example, a width of 720 and a ratio of 0.5 give an EXACTLY height of 360; the
			// mode of the width spec is not checked.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(t_height, View.MeasureSpec.EXACTLY);

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
