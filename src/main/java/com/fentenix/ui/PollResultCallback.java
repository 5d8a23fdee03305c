/*
 * Login callback used by PollingTask after prefetch fails. On status 0 it reports an analytics
 * event carrying the account start time and continues to pricing through the poller's
 * PayController; any other status shows the pay-failed state.
 */
package com.fentenix.ui;

import com.fentenix.account.AccountManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

import java.util.HashMap;

final class PollResultCallback
  implements IAccountCallback
{
  final PollingTask poller;

  PollResultCallback(PollingTask paramPollingTask)
  {
    this.poller = paramPollingTask;
  }

  public final void onCallBack(int status, String info)
  {
    if (status == 0)
    {
      HashMap params = new HashMap();
      params.put("msg", AccountManager.getInstance().startTime + "");
      Analytics.onEvent("12600", params);
      this.poller.flow.requestPricing();
    }
    else
    {
      this.poller.flow.showPayFailed();
    }
  }
}
