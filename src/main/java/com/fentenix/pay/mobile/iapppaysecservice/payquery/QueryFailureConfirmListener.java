/*
 * Confirm handler for the payment-failed prompt: it dismisses the dialog, then reports 1002 with
 * the owner's order id and the balance from the stored OrderResponse.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.response.OrderResponse;

/**
 * 订单支付失败的提示关闭后报告失败(1002)
 */
final class QueryFailureConfirmListener implements DialogInterface.OnClickListener {
	final PayQueryHandler owner;
	final int status;
	final OrderResponse response;

	QueryFailureConfirmListener(PayQueryHandler owner, int status, OrderResponse response) {
		this.owner = owner;
		this.status = status;
		this.response = response;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// response must be non-null, because its balance is read on every click.
		owner.notifier.onPayResult(1002, owner.orderId, response.balance);
	}
}
