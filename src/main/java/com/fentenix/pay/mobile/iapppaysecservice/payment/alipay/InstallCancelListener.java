/*
 * Button handler that dismisses the clicked dialog and then tells its InstallChecker to dismiss
 * its prompt.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnClickListener {
	final InstallChecker checker;

	InstallCancelListener(InstallChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		checker.dismissPrompt();
	}
}
