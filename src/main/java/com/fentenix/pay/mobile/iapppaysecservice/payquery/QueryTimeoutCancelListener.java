/*
 * Gives up after a query timeout: marks the controller cancelled, closes the owner's dialog, and
 * reports 1002 with the order id and the balance captured at construction.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

/**
 * 查询超时后放弃: 结果未确认, 按失败(1002)报告
 */
final class QueryTimeoutCancelListener implements DialogInterface.OnClickListener {
	final PayQueryHandler owner;
	final int balance;

	QueryTimeoutCancelListener(PayQueryHandler owner, int balance) {
		this.owner = owner;
		this.balance = balance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.controller.cancelled = true;
		owner.dismissDialog();
		owner.notifier.onPayResult(1002, owner.orderId, balance);
	}
}
