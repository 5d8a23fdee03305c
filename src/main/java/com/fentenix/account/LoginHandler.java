/*
 * Receives the login result through the LoadingDialogCallback base. It stores the returned userDc
 * on the AccountManager and reports to the IAccountCallback. Success closes the login view and
 * forwards status 0 with the tag. Failure records the retCode in analytics and, when autoRetry is
 * set, removes the cached account for codes 100, 101, 102 or 998.
 */
package com.fentenix.account;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.HashMap;
import java.util.Map;

final class LoginHandler extends LoginSession.LoadingDialogCallback
{
    final IAccountCallback callback;
    final AccountManager owner;
    final boolean autoRetry;

    LoginHandler(AccountManager owner, Activity proxyActivity, String username, IAccountCallback callback, boolean autoRetry)
    {
    	super(proxyActivity, username);
        this.owner = owner;
        this.callback = callback;
        this.autoRetry = autoRetry;
    }

    @Override
    public final void onResult(int result, String tag, String userDc)
    {
    	// The base class handles the result first, before any AccountManager state changes.
    	super.onResult(result, tag, userDc);
        String s = AccountManager.TAG;
        Logger.log("登录完成:" + result);
        // userDc is saved on both success and failure, so a failed result can overwrite an earlier
        // value.
        owner.userDc = userDc;

        if (result == 0)
        {
            Analytics.onEvent("24102", null);
            owner.loginView.dismiss();
            callback.onCallBack(0, tag );
        } 
        else
        {
        	 Map infoMap = new HashMap();
        	 infoMap.put("retcode", String.valueOf(result));
        	 Analytics.onEvent("24103", infoMap);
            if (autoRetry)
                switch (result)
                {
                    default:
                        break;

                    case 100: // 'd'
                    case 101: // 'e'
                    case 102: // 'f'
                    case 998:
                        AccountCache.getInstance().clearByUsername((Activity) owner.context, tag );
                        break;
                }
        }
    }
}
