/*
 * Writes debug-level messages to the log under the single tag PaySdk. mask shortens values, e.g.
 * "abcdef" becomes "ab***ef", and null or text of four or fewer characters becomes "***".
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public final class Logger {
	private static final String TAG = "PaySdk";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String method, String msg) {
		Log.d(TAG, tag + "." + method + ": " + msg);
	}

	/** 日志中只显示前后各两位 */
	public static String mask(String s) {
		if (s == null || s.length() <= 4) {
			return "***";
		}
		return s.substring(0, 2) + "***" + s.substring(s.length() - 2);
	}
}
