/*
 * Holds one shared timestamp format that yields 14 digits, from the year down to the second.
 */
package com.android.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

	/** 请求参数ts及{timestamp}的时间格式 */
	public static final SimpleDateFormat TSTA_APP_APPEND_TIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
}
