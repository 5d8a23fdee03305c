/*
 * Receives the registration result through the LoadingDialogCallback base and reports to the
 * IAccountCallback. A result of 0 counts as success only when the returned userDc is non-empty;
 * then it toasts, forwards status 0 with the name, and closes and clears the register view.
 * Otherwise it reports status 1.
 */
package com.fentenix.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.HashMap;
import java.util.Map;

final class RegisterHandler extends LoginSession.LoadingDialogCallback
{
    final IAccountCallback callback;
    final AccountManager owner;

    RegisterHandler(AccountManager owner, Activity proxyActivity, String username, IAccountCallback callback)
    {
    	super(proxyActivity, username);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(int result, String str, String userDc)
    {
    	super.onResult(result, str, userDc);
    	 String s = AccountManager.TAG;
         Logger.log("注册完成:" + result);

        if (result == 0)
        {
        	Analytics.onEvent("24108", null);
        	
            // userDc is stored on the owner before the emptiness check, so an empty value is saved
            // too.
            owner.userDc = userDc;

            if (!TextUtils.isEmpty(userDc))
            {
                Toast.makeText(owner.context, str + "注册成功！" , Toast.LENGTH_SHORT).show();
                callback.onCallBack(0, str);
                owner.registerView.dismiss();
                owner.registerView.clear();
            } else
            {
            	String s1 = AccountManager.TAG;
                Logger.log(str + "注册失败！");
                AccountCache.getInstance().clearByUserDc(owner.context , userDc);
                callback.onCallBack(1, str);
            }
        } else
        {
        	 Map infoMap = new HashMap();
        	 infoMap.put("retcode", String.valueOf(result));
        	 Analytics.onEvent("24109", infoMap);
        	 
            // A nonzero result sends an empty name, while the empty-userDc case keeps the name.
            callback.onCallBack(1, "");
        }
    }
}
