/*
 * Routes a payment result code to the next PayController step, with separate rules for recharge
 * and for ordinary payments.
 */
package com.fentenix.ui;

import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayNotifier;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class PayResultListener
  implements PayNotifier
{
  final PayController flow;
  final boolean isRecharge;

  PayResultListener(PayController payController, boolean paramBoolean)
  {
    this.flow = payController;
    this.isRecharge = paramBoolean;
  }

  @Override
  public final void onPayResult(int paramInt1, String paramString, int paramInt2)
  {
    // In recharge mode, 1001 shows a short toast and returns to the previous page, 1004 only
    // returns, and any other code does nothing.
    if (this.isRecharge)
    {
      if (paramInt1 == 1001)
      {
        Toast.makeText(this.flow.activity, "充值成功!", Toast.LENGTH_SHORT).show();
        this.flow.pageManager.showPreviousPage();
      }
      else if (paramInt1 == 1004)
      {
        this.flow.pageManager.showPreviousPage();
      }
    }
    else
    {
      String tagName = PayController.TAG;
      Logger.log("resultCode:" + paramInt1);
      // For a payment, 1001 reports an event and then checks registration, 1004 cancels the
      // payment, and 10032 is ignored. 1003 pops back to the root page, and every other code shows
      // the pay-failed state.
      if (paramInt1 == 1001)
      {
        Analytics.onEvent("22104", null);
        this.flow.checkRegistration();
      }
      else if (paramInt1 == 1004)
      {
        this.flow.cancelPay();
      }
      else if (paramInt1 == 10032)
      {
        // 无需处理
      }
      else if (paramInt1 == 1003)
      {
        this.flow.pageManager.popToRoot();
      }
      else
      {
        this.flow.showPayFailed();
      }
    }
  }
}
