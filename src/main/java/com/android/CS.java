package com.android;

/**
 * constant values
 */
public interface CS {

	// tag
	public static final String APP_TAG = "tst";

	// SharePreference file name
	public static final String SHARE_PREFER = "sp_tst";

}
