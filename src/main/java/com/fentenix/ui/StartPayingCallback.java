/*
 * Handles the reply to a balance payment. retCode 0 hands the current order to PluginPayHandler
 * with a PluginPayCallback for the same pay type. Any other code shows the server's message, or a
 * network string when that is empty, as a short toast.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PluginPayHandler;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.response.CancelResponse;
import com.fentenix.proxy.AppConfig;

/**
 * 余额支付的应答: 成功则查询订单结果, 否则提示
 */
final class StartPayingCallback implements PayCallback {
	final PayHubView hub;
	final PayType payType;

	StartPayingCallback(PayHubView hub, PayType payType) {
		this.hub = hub;
		this.payType = payType;
	}

	@Override
	public void onResult(Object result) {
		// The cast is unchecked, so this callback must only get CancelResponse replies.
		CancelResponse response = (CancelResponse) result;
		if (response.retCode == 0) {
			// hub.context is cast to Activity, so the hub must be built with an Activity; the
			// order id is read from the shared AppConfig login view.
			PluginPayHandler.handlePayResult((Activity) hub.context, 7, false, 1001,
					AppConfig.getInstance().loginView.orderId, 0, true, new PluginPayCallback(hub, payType));
			return;
		}
		String msg = response.message;
		// An empty or null server message falls back to a resource string looked up by name.
		if (TextUtils.isEmpty(msg)) {
			ResourceStrings.init(hub.context);
			msg = ResourceStrings.getString("pay_network_unconnent");
		}
		Toast.makeText(hub.context, msg, Toast.LENGTH_SHORT).show();
	}
}
