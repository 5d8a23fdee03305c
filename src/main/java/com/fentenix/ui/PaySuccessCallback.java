/*
 * Account callback that finishes the pay flow with result 1001 when the status is 0 or 2; other
 * statuses do nothing.
 */
package com.fentenix.ui;

import com.fentenix.mpay.ifmgr.IAccountCallback;

/**
 * 登录注册完成的回调
 */
final class PaySuccessCallback
  implements IAccountCallback
{
  final PayController flow;

  PaySuccessCallback(PayController paramPayController)
  {
    this.flow = paramPayController;
  }

  public final void onCallBack(int result, String extra)
  {
    if ((result == 0) || (result == 2))
      this.flow.finishWithResult(1001);
  }
}
