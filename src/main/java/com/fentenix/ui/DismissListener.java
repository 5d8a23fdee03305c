/*
 * Dialog button handler that reports an analytics event and closes the dialog; unlike
 * CancelDialogListener, it never calls into the PayController it holds.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class DismissListener implements DialogInterface.OnClickListener
{
	final PayController flow;

	DismissListener(PayController payController)
	{
		this.flow = payController;
	}

	public final void onClick(DialogInterface dialogInterface, int paramInt)
	{
		Analytics.onEvent("20012", null);
		dialogInterface.dismiss();
	}
}
