/*
 * Login callback used by PollingTask after polling runs out of attempts. Status 0 continues to
 * pricing and anything else shows the pay-failed state; unlike PollResultCallback, it reports no
 * analytics event.
 */
package com.fentenix.ui;

import com.fentenix.mpay.ifmgr.IAccountCallback;

final class PollTimeoutCallback
  implements IAccountCallback
{
  final PollingTask poller;

  PollTimeoutCallback(PollingTask paramPollingTask)
  {
    this.poller = paramPollingTask;
  }

  public final void onCallBack(int status, String info)
  {
    if (status == 0)
    {
      this.poller.flow.requestPricing();
    }
    else
    {
      this.poller.flow.showPayFailed();
    }
  }
}
