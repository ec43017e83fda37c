/*
 * Lenient JSON helpers: parse failures give empty objects or arrays rather than null, and isNull
 * treats null and empty objects alike.
 */
package com.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

	/**
	 * 空白或格式错误的文本得到空对象, 不返回null
	 */
	public static JSONObject toJsonObject(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static JSONArray toJsonArray(String text) {
		// Follows the same rule as toJsonObject: null, blank or malformed text gives an empty
		// array.
		try {
			return new JSONArray(text);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public static boolean isNull(JSONObject object) {
		return object == null || object.length() == 0;
	}
}
