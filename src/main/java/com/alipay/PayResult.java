/*
 * Parses a semicolon-separated pay result string and keeps only the resultStatus and result
 * values, so memo and any other key are dropped.
 */
package com.alipay;

/**
 * 支付结果: resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String each : rawResult.split(";")) {
			if (each.startsWith("resultStatus="))
				resultStatus = value(each);
			else if (each.startsWith("result="))
				result = value(each);
		}
	}

	private static String value(String part) {
		// Takes the text between the first "={" and the last "}", so "result={a=1&b={2}}" yields
		// "a=1&b={2}" with its inner braces kept.
		return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
