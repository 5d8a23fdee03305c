/*
 * Dialog button handler that only dismisses the dialog and leaves the hub untouched.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

final class BalanceTipsCancelListener implements DialogInterface.OnClickListener {
	final PayHubView hub;

	BalanceTipsCancelListener(PayHubView hub) {
		this.hub = hub;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
