/*
 * Polls the shared prefetch status once a second on the given Handler while a progress dialog is
 * up, then decides how the pay flow continues. A successful prefetch goes straight to pricing. A
 * failed one, or no result after about a minute, saves an empty token and falls back to login,
 * whose callback then continues to pricing or shows failure. Every ending branch dismisses the
 * dialog and removes any pending repost of this task.
 */
package com.fentenix.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import com.fentenix.account.AccountManager;
import com.fentenix.prepay.PrepayManager;
import com.fentenix.pay.mobile.iapppaysecservice.prefetch.PreData;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class PollingTask
  implements Runnable
{
  final PayController flow;
  final ProgressDialog progressDialog;
  final Handler handler;
  private volatile int attempts;

  PollingTask(PayController payController, ProgressDialog paramProgressDialog, Handler paramHandler)
  {
    this.flow = payController;
    this.progressDialog = paramProgressDialog;
    this.handler = paramHandler;
    this.attempts = 0;
  }

  public final void run()
  {
    if (PreData.status == PreData.PrefetchStatus.SUCCESS)
    {
      this.progressDialog.dismiss();
      this.handler.removeCallbacks(this);
      String tagName = PayController.TAG;
      Logger.log("预读成功,则直接进入收银台实现批价!");
      // Resetting the status to OFF keeps a later poll from acting on the same success again.
      PreData.status = PreData.PrefetchStatus.OFF;
      this.flow.requestPricing();
    }
    else if (PreData.status == PreData.PrefetchStatus.FAIL)
    {
      this.progressDialog.dismiss();
      this.attempts = 0;
      this.handler.removeCallbacks(this);
      String tagName = PayController.TAG;
      Logger.log("预读失败则走原始流程!");
      PrepayManager.getInstance().saveToken("");
      AccountManager.getInstance().login(this.flow.activity, new PollResultCallback(this));
    }
    else if (this.attempts > 60)
    {
      this.progressDialog.dismiss();
      this.handler.removeCallbacks(this);
      String tagName = PayController.TAG;
      Logger.log("超过预期时间则走原始流程!");
      PrepayManager.getInstance().saveToken("");
      AccountManager.getInstance().login(this.flow.activity, new PollTimeoutCallback(this));
    }
    else
    {
      this.attempts += 1;
      this.handler.postDelayed(this, 1000L);
    }
  }
}
