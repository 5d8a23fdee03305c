// Stand-in for the one-click (quick) pay library (com.fentenix.oneclickpay): no bank service here; every payment is cancelled.
package com.fentenix.oneclickpay;

import android.app.Activity;

public class PayUtil {
	public void setGroupID(String groupId) {
	}

	public void pay(Activity activity, String payData, IPayCallBack callback) {
		callback.paycancel();
	}
}
