/*
 * Resumes after network retries run out: resets remainingQueries to maxQueryTimes and sends
 * message 2, so PollHandler runs the next query without delay.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

/**
 * 网络失败次数用尽后继续查询: 重新计次
 */
final class RetryTimeoutConfirmListener implements DialogInterface.OnClickListener {
	final PayQueryHandler owner;

	RetryTimeoutConfirmListener(PayQueryHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.controller.remainingQueries = owner.controller.maxQueryTimes;
		owner.controller.handler.sendEmptyMessage(2);
	}
}
