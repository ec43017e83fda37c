/*
 * Wraps a server JSON reply as a code, a message and an optional payload string, with one factory
 * for each of three reply shapes. createWith reads "code", "msg" and "payload" directly.
 * createWSLoginWith maps a "result" of "success" to code 200. createWithDianPing rewrites a
 * status/errorCode reply into the code/msg/payload shape, then parses it the same way as
 * createWith. Blank or unparsable input yields code 0, which isTimeout reports, together with the
 * default failure message.
 */
package com.android.http;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResult {
	public final static int TimeOutCode = 0;

	public final int returnCode;
	/**
	 * This default survives only when no JSON object was parsed. Otherwise it is overwritten, with
	 * "" if the key is missing.
	 */
	public String returnMsg = "访问失败,请稍后再试";
	public final Object payload;

	private HttpResult(JSONObject object) {
		if (object == null) {
			returnCode = TimeOutCode;
			payload = null;
		} else {
			// optInt yields 0 for a missing or non-numeric code, so such a reply reads as a
			// timeout. A numeric string such as "200" is converted to 200.
			returnCode = object.optInt("code");
			returnMsg = object.optString("msg");
			if (isSuccess()) {
				// The payload is kept only for code 200 and is held as a string; a nested object
				// is turned into its JSON text.
				payload = object.optString("payload");
			} else {
				payload = null;
			}
		}
	}

	private HttpResult(JSONObject object, boolean wsLoginPost) {
		if (object == null) {
			returnCode = TimeOutCode;
			payload = null;
		} else {
			// Only an exact "success" maps to 200; anything else maps to -1, so these replies are
			// never reported as timeouts.
			returnCode = StringUtils.equals(object.optString("result"), "success") ? 200 : -1;
			returnMsg = object.optString("result");
			if (isSuccess()) {
				payload = object.optString("jsonResponse");
			} else {
				payload = null;
			}
		}
	}

	public boolean isTimeout() {
		return returnCode == TimeOutCode;
	}

	public static HttpResult createWith(String payload) {
		HttpResult result;
		if (StringUtils.isBlank(payload)) {
			result = new HttpResult(null);
		} else {
			try {
				JSONObject object = new JSONObject(payload);
				result = new HttpResult(object);
			} catch (JSONException e) {
				result = new HttpResult(null);
			}
		}
		return result;
	}

	/**
	 * parses a response of the form {"result":"success","jsonResponse":"..."}
	 */
	public static HttpResult createWSLoginWith(String payload) {
		HttpResult result;
		if (StringUtils.isBlank(payload)) {
			result = new HttpResult(null);
		} else {
			try {
				JSONObject object = new JSONObject(payload);
				result = new HttpResult(object, true);
			} catch (JSONException e) {
				result = new HttpResult(null);
			}
		}
		return result;
	}

	public static HttpResult createWithDianPing(String payload) {
		HttpResult result;
		if (StringUtils.isBlank(payload)) {
			result = new HttpResult(null);
		} else {
			try {
				JSONObject payloadJSON = new JSONObject();
				JSONObject object = new JSONObject(payload);
				if (StringUtils.equals("OK", object.optString("status"))) {
					payloadJSON.put("code", 200);
					payloadJSON.put("msg", "获取成功");
					// The reply object is stored whole, and the constructor reads it back through
					// optString as JSON text.
					payloadJSON.put("payload", object);
				} else {
					// errorCode is stored as a string. The constructor's optInt then converts
					// numeric strings, while a missing or non-numeric code becomes 0 and reads as
					// a timeout.
					payloadJSON.put("code", object.optString("errorCode"));
					payloadJSON.put("msg", object.optString("errorMessage"));
				}

				result = new HttpResult(payloadJSON);
			} catch (JSONException e) {
				result = new HttpResult(null);
			}
		}
		return result;
	}

	public boolean isSuccess() {
		return returnCode == 200;
	}

}
