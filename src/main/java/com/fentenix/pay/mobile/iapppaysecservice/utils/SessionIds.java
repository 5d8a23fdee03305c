/*
 * Draws 24 characters uniformly from 62 letters and digits with SecureRandom, which gives about
 * 143 bits of randomness.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.security.SecureRandom;

/**
 * 会话号: 24 位字母数字, 也作请求签名与字段加密的密钥
 */
public final class SessionIds {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String generate() {
		StringBuilder sb = new StringBuilder(24);
		for (int i = 0; i < 24; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
