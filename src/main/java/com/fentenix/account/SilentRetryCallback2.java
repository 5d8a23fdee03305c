/*
 * Reports the outcome of the login flow restarted by RelogCallback to that RelogCallback's wrapped
 * callback. It maps status 0 to 0 with the name, and every other status to 1 with an empty name.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class SilentRetryCallback2 implements IAccountCallback
{
	

    final RelogCallback outer;

    SilentRetryCallback2(RelogCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onCallBack(int status, String sname)
    {
        if (status == 0)
        {
            String s = AccountManager.TAG;
            Logger.log("静默成功,进入批价");
            outer.callback.onCallBack(0, sname );
        } else
        {
            String s1 = AccountManager.TAG;
            Logger.log("静默失败");
            outer.callback.onCallBack(1, "");
        }
    }
}
