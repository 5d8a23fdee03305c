/*
 * Dialog button handler that reports an analytics event, closes the dialog, and then ends the pay
 * flow through PayController with result code 1003.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final PayController flow;

  CancelDialogListener(PayController payController)
  {
    this.flow = payController;
  }

  public final void onClick(DialogInterface dialogInterface, int paramInt)
  {
    Analytics.onEvent("20011", null);
    dialogInterface.dismiss();
    this.flow.finishWithResult(1003);
  }
}
