/*
 * Computes an MD5 digest as 32 lowercase hex digits, or returns null when MD5 is not available.
 */
package com.fenlelio.wxapi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** MD5摘要, 32位十六进制 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			// BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(buffer)));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
