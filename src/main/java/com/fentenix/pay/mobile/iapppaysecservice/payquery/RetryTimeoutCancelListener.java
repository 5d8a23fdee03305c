/*
 * Gives up after network retries run out: marks the controller cancelled, closes the owner's
 * dialog, and reports 1002 with the order id and a balance of 0.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

/**
 * 网络失败次数用尽后放弃: 按失败(1002)报告
 */
final class RetryTimeoutCancelListener implements DialogInterface.OnClickListener {
	final PayQueryHandler owner;

	RetryTimeoutCancelListener(PayQueryHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.controller.cancelled = true;
		owner.dismissDialog();
		owner.notifier.onPayResult(1002, owner.orderId, 0);
	}
}
