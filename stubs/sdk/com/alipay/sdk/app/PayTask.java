// Stand-in for the Alipay SDK pay task: answers unpaid (status 6001) unless a test sets answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String answer = "resultStatus={6001};memo={payment cancelled};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return answer;
	}
}
