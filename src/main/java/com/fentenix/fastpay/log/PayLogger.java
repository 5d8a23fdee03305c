/*
 * Thin wrappers over android Log; String.valueOf turns a null message into the text "null".
 */
package com.fentenix.fastpay.log;

import android.util.Log;

public final class PayLogger {
	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
