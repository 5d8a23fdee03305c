/*
 * Forwards a silent-auth result to a wrapped callback after logging it. Status 0 goes on with the
 * name, and any other status becomes 1 with an empty name.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class SilentAuthCallback implements IAccountCallback
{
    final IAccountCallback callback;
    final AccountManager owner;

    SilentAuthCallback(AccountManager owner, IAccountCallback callback)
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
            // The original failure status is not passed on.
            callback.onCallBack(1, "");
        }
    }
}
