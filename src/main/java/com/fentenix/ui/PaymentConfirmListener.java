/*
 * Confirm-button handler for the tip dialog that PricingTask shows when pricing needs no payment.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.account.AccountManager;
import com.fentenix.ui.widget.CommonDialog;

final class PaymentConfirmListener
  implements DialogInterface.OnClickListener
{
  final PayController flow;
  final CommonDialog.Builder dialogBuilder;

  PaymentConfirmListener(PayController payController, CommonDialog.Builder builder)
  {
    this.flow = payController;
    this.dialogBuilder = builder;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Stores the check box state under the account start time, which is the key PricingTask passes
    // to isTipDisabled. A ticked box therefore suppresses the tip on later pricing for that key.
    // The flow then finishes with 1001 whichever way the box was set.
    if (this.dialogBuilder.isChecked())
      this.flow.prefs.setTipDisabled(AccountManager.getInstance().startTime + "", true);
    else
      this.flow.prefs.setTipDisabled(AccountManager.getInstance().startTime + "", false);
    this.flow.finishWithResult(1001);
  }
}
