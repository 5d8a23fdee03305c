/*
 * Null-tolerant emptiness check; a string of only whitespace counts as not empty.
 */
package com.fentenix.fastpay.util;

public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
