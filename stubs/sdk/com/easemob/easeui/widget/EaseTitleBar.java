// Stand-in for the Easemob chat UI kit title bar: a left image and a title, built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
	private final ImageView left;
	private final TextView title;

	public EaseTitleBar(Context context) {
		super(context);
		left = new ImageView(context);
		title = new TextView(context);
		addView(left);
		addView(title);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setLeftImageResource(int resId) {
		left.setImageResource(resId);
	}

	public void setBackgroundDrawable(int resId) {
		setBackgroundResource(resId);
	}

	public void setLeftLayoutClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}
}
