package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * SDK 日志; log/debug/info 与 log(tag,method,msg)/trace/logCall/logStep 各是同一输出
 */
public final class Logger {
	private static final String TAG = "PaySdk";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		log(msg);
	}

	public static void info(String msg) {
		log(msg);
	}

	public static void log(String tag, String method, String msg) {
		Log.d(TAG, tag + "." + method + ": " + msg);
	}

	public static void trace(String tag, String method, String msg) {
		log(tag, method, msg);
	}

	public static void logCall(String tag, String method, String msg) {
		log(tag, method, msg);
	}

	public static void logStep(String tag, String method, String msg) {
		log(tag, method, msg);
	}

	/** 日志中只显示前后各两位 */
	public static String mask(String s) {
		if (s == null || s.length() <= 4) {
			return "***";
		}
		return s.substring(0, 2) + "***" + s.substring(s.length() - 2);
	}
}
