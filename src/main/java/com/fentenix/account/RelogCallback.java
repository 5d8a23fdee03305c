/*
 * Wraps a callback for re-login, and status 0 passes straight through. Any other status clears the
 * saved prepay token; for 101 or 102 it also clears the stored account for the owner's userDc. It
 * then starts the login flow again with a SilentRetryCallback2 that reports back to this object's
 * callback.
 */
package com.fentenix.account;

import android.app.Activity;

import com.fentenix.prepay.PrepayManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;

final class RelogCallback implements IAccountCallback
{
	final IAccountCallback callback;
    final AccountManager owner;
    final Activity activity;

    RelogCallback(AccountManager owner, IAccountCallback callback, Activity proxyActivity)
    {
        this.owner = owner;
        this.callback = callback;
        this.activity = proxyActivity;
    }

    @Override
    public final void onCallBack(int status, String sname)
    {
        if (status == 0)
        {
            callback.onCallBack(0, sname );
        } else
        {
            if (status == 101 || status == 102)
            {
            	 AccountManager.getInstance();
                 AccountManager.clearAccount( activity, owner.userDc);
            }
            PrepayManager.getInstance().saveToken("");
            owner.startLoginFlow(new SilentRetryCallback2(this), true);
        }
    }
}
