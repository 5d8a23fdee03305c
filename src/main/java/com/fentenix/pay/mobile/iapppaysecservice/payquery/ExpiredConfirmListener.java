/*
 * Button handler for the session-expired prompt that only dismisses the dialog while keeping a
 * reference to its ChargeResponseHandler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.content.DialogInterface;

/**
 * 会话失效提示的确认
 */
final class ExpiredConfirmListener implements DialogInterface.OnClickListener {
	final ChargeResponseHandler owner;

	ExpiredConfirmListener(ChargeResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
