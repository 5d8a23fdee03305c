/*
 * String checks and display formatting; isBlank also treats whitespace-only text as empty.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.math.BigDecimal;

/**
 * 字符串判断与金额、名称格式化
 */
public final class FlagProvider {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 分转为元, 如 150 -> "1.50元" */
	public static String formatAmount(int fen, String unit) {
		// Two decimals are kept, e.g. 5 gives "0.05" and -150 gives "-1.50", each followed by
		// unit.
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString() + unit;
	}

	/** 账号名过长时截短显示 */
	public static String formatName(String name) {
		if (name == null) {
			return "";
		}
		// Names longer than 12 keep their first 10 characters plus "...", so a 13-character name
		// stays 13 characters long.
		return name.length() > 12 ? name.substring(0, 10) + "..." : name;
	}

	public static String orDefault(int value, String def) {
		return value == 0 ? def : String.valueOf(value);
	}
}
