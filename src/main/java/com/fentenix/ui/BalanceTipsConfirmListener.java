/*
 * Confirms balance payment: the dialog closes and the hub starts paying with the PayType captured
 * when the dialog was built.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.protocol.bean.PayType;

/**
 * 确认用余额支付
 */
final class BalanceTipsConfirmListener implements DialogInterface.OnClickListener {
	final PayHubView hub;
	final PayType payType;

	BalanceTipsConfirmListener(PayHubView hub, PayType payType) {
		this.hub = hub;
		this.payType = payType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed first, then hub.startPayment runs with the stored payType.
		dialog.dismiss();
		hub.startPayment(payType);
	}
}
