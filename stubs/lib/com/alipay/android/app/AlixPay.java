// Stand-in for the Alipay wallet app's secure pay service: no wallet here; every payment comes back cancelled (6001).
package com.alipay.android.app;

import android.app.Activity;

public final class AlixPay {
	/** Returns the wallet's result string for the order. */
	public static String pay(Activity activity, String orderInfo) {
		// The order is ignored; the real wallet returns the user's own outcome, not always 6001.
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
