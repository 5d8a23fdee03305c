/*
 * Dialog button handler that only dismisses the dialog; unlike BalanceLackConfirmListener, it
 * sends nothing to PageHost.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

final class BalanceLackCancelListener implements DialogInterface.OnClickListener {
	final PayHubView hub;

	BalanceLackCancelListener(PayHubView hub) {
		this.hub = hub;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
