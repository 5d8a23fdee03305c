package com.fentenix.fastpay.util;

import java.security.MessageDigest;

/**
 * Signing of fast-pay bodies: the hex MD5 digest of the text (body plus session key) in UTF-8.
 */
public final class DesProxy {
	public static String sign(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder result = new StringBuilder();
		for (byte b : digest) {
			// Each byte becomes two lower-case hex digits, high nibble first, so the result is
			// always 32 characters. The mask strips the sign of negative bytes.
			result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return result.toString();
	}
}
