/*
 * A progress dialog that shows a message over a translucent overlay layout and swallows Home and
 * Search key presses. SimpleOperation creates one per task and dismisses it when the task ends.
 */
package com.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlelio.R;

/**
 * 
 * 说明： 加载进度对话框
 * 
 */
public class DialogProgress extends Dialog implements DialogInterface.OnKeyListener
{

	private String msg;

	public DialogProgress(Context context)
	{
		super(context);
	}

	public DialogProgress(Context context, int theme, String msg)
	{
		super(context, theme);

		this.msg = msg;

		// Dim-behind is switched on with an amount of 0, so the window behind the dialog stays
		// undimmed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();   
		lp.dimAmount=0f;   
		getWindow().setAttributes(lp);   
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);   
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_webtask_progress_overlay);
		setOnKeyListener(this);
		// An alpha of 100 out of 255 makes the overlay background partly see-through.
		findViewById(R.id.dialog_bg_layout).getBackground().setAlpha(100);

		// A null message, as left by the one-argument constructor, keeps the text defined in the
		// layout.
		if (msg != null)
		{
			((TextView) findViewById(R.id.loading_txt)).setText(msg);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true; // 拦截 按键事件 ...
		}
		
		// All other keys, including Back, fall through to the dialog's default handling.
		return false;
	}

}
