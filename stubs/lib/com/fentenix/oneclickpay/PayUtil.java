// Stand-in for the one-click (quick) pay library (com.fentenix.oneclickpay): no bank service here; every payment is cancelled.
package com.fentenix.oneclickpay;

import android.app.Activity;

public class PayUtil {
	private String groupId;

	public void setGroupID(String groupId) {
		this.groupId = groupId;
	}

	public void pay(Activity activity, String payData, IPayCallBack callback) {
		callback.paycancel();
	}
}
