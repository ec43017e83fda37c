// Stand-in for the Easemob chat UI kit entry point: init records the context.
package com.easemob.easeui.controller;

import android.content.Context;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();
	private Context context;

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}
}
