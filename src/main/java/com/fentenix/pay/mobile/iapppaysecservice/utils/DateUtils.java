/*
 * Parses with a new SimpleDateFormat on every call, in the default locale and time zone; a null s
 * also ends in null through the catch.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
	/** fmt 为空时按 yyyy-MM-dd HH:mm:ss 解析; 解析失败返回 null */
	public static Date parse(String s, String fmt) {
		if (StringUtils.isEmpty(fmt)) {
			fmt = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			return new SimpleDateFormat(fmt).parse(s);
		} catch (Exception e) {
			return null;
		}
	}
}
