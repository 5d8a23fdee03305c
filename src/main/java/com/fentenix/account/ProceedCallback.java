/*
 * Continues the login chain after a status step. Status 0 calls the owner's userLogin with the
 * same activity and listener; any other status goes straight to the listener with that status and
 * an empty name and data.
 */
package com.fentenix.account;

import android.app.Activity;

final class ProceedCallback implements LoginSession.StatusCallback
{
    final LoginSession owner;
    final Activity activity;
    final LoginSession.ResultCallback listener;

    ProceedCallback(LoginSession owner, Activity proxyActivity, LoginSession.ResultCallback listener)
    {
        this.owner = owner;
        this.activity = proxyActivity;
        this.listener = listener;
    }

    @Override
    public final void onStatus(int status)
    {
        if (status == 0)
        {
            owner.userLogin(activity, listener);
            return;
        } else
        {
            listener.onResult(status, "", "");
            return;
        }
    }
}
