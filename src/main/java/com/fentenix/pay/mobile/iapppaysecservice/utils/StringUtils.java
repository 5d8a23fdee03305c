/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
