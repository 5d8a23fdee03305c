/*
 * Gets a channel's pay result and records that pay type's number under a preference key, but only
 * on code 1001. It then hands the same result to a new PayResultListener built with the host's
 * callback.
 */
package com.fentenix.ui;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayNotifier;
import com.fentenix.pay.mobile.protocol.bean.PayType;

/**
 * 收银台渠道支付的结果: 成功时记下这一支付方式(下次排在最前), 再按购买结果处理
 */
final class PluginPayCallback implements PayNotifier {
	final PayHubView hub;
	final PayType payType;

	PluginPayCallback(PayHubView hub, PayType payType) {
		this.hub = hub;
		this.payType = payType;
	}

	@Override
	public void onPayResult(int resultCode, String orderId, int balance) {
		if (resultCode == 1001) {
			hub.prefs.put("last_pety_type_key", String.valueOf(payType.type));
		}
		// Codes other than 1001 still reach here unchanged.
		new PayResultListener(PageHost.getInstance().callback, false).onPayResult(resultCode, orderId, balance);
	}
}
