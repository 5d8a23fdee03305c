/*
 * Passes a login result on to a wrapped callback after logging it. Status 0 goes on with the
 * original name.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class BatchPriceCallback implements IAccountCallback
{
    final IAccountCallback callback;
    final AccountManager owner;

    BatchPriceCallback(AccountManager owner, IAccountCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCallBack(int status, String sname)
    {
        if (status == 0)
        {
            String s = AccountManager.TAG;
            Logger.log("静默成功,进入批价");
            callback.onCallBack(0, sname );
        } else
        {
            String s1 = AccountManager.TAG;
            Logger.log("静默失败");
            // Every nonzero status, such as 101 or 102, is reported as 1 with an empty name, so
            // the wrapped callback sees only success or failure.
            callback.onCallBack(1, "");
        }
    }
}
