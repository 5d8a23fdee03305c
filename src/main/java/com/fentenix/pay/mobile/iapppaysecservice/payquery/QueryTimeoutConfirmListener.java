/*
 * Resumes after a query timeout: resets remainingQueries to maxQueryTimes and sends message 2, so
 * PollHandler runs the next query without delay.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

/**
 * 查询超时后继续查询: 重新计次
 */
final class QueryTimeoutConfirmListener implements DialogInterface.OnClickListener {
	final PayQueryHandler owner;

	QueryTimeoutConfirmListener(PayQueryHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.controller.remainingQueries = owner.controller.maxQueryTimes;
		owner.controller.handler.sendEmptyMessage(2);
	}
}
