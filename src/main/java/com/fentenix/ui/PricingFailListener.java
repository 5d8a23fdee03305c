/*
 * Button handler for PricingTask's failure dialog. It closes the dialog and, when the task is
 * remote, logs and shows the pay-failed state; PricingTask's only constructor sets isRemote to
 * true.
 */
package com.fentenix.ui;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class PricingFailListener
  implements DialogInterface.OnClickListener
{
  final PricingTask pricingTask;

  PricingFailListener(PricingTask paramPricingTask)
  {
    this.pricingTask = paramPricingTask;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.pricingTask.isRemote)
    {
      Logger.log("PayActivity", "remotePricing()", "pricing fail");
      this.pricingTask.flow.showPayFailed();
    }
  }
}
