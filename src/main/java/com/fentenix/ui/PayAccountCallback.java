/*
 * Account callback for the pay page. On status 0 it reports an analytics event tagged with the
 * account manager's start time and asks PayController to run pricing; any other status shows the
 * pay-failed state.
 */
package com.fentenix.ui;

import com.fentenix.account.AccountManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

import java.util.HashMap;

/**
 * 支付页的账户回调
 */
final class PayAccountCallback implements IAccountCallback
{
	final PayController owner;

	PayAccountCallback(PayController controller)
	{
		this.owner = controller;
	}

	public final void onCallBack(int status, String info)
	{
		if (status == 0)
		{
			HashMap params = new HashMap();
			params.put("msg",
					AccountManager.getInstance().startTime + "");
			Analytics.onEvent("12600", params);

			this.owner.requestPricing();
		}
		else
		{
			this.owner.showPayFailed();
		}
	}
}
