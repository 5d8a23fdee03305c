/*
 * Handles the user-auth reply and, on retCode 0, picks its work from the owner's loginState. State
 * 4 resets AccountManager to not pending with no account name. State 2 marks the returned user as
 * pending, refreshes its time in AccountCache and reports the owner's userDc. Any other state
 * decrypts the returned userDc, caches it under the owner's userName when non-empty, and reports
 * the server user name with the decrypted value. A retCode of 32768 restarts from initSdk; other
 * failures toast, log analytics in login mode and report the retCode.
 */
package com.fentenix.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.prepay.PrepayManager;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.UserAuthResponse;

import java.util.HashMap;
import java.util.Map;

final class UserAuthListener implements ResponseListener
{
    final Activity activity;
    final LoginSession owner;
    final LoginSession.ResultCallback listener;

    UserAuthListener(LoginSession owner, LoginSession.ResultCallback listener, Activity proxyActivity)
    {
        this.owner = owner;
        this.listener = listener;
        this.activity = proxyActivity;
    }

    @Override
    public final void onResult(BaseResponse baseResponse)
    {
        if (baseResponse != null && baseResponse.retCode == 0)
        {
            //本地自己判断该执行的操作，包括登陆，注册等
            Logger.log(LoginSession.TAG, "_userLogin", "userAuth SUCCESS requestType :" + owner.loginState);
            UserAuthResponse userAuthResponse = (UserAuthResponse) baseResponse;

            // Every success branch copies startTime and counter from the response; pending and
            // accountName depend on the state.
            if (owner.loginState == 4)
            {
            	
            	AccountManager.getInstance().pending = false;
            	AccountManager.getInstance().accountName = "";
            	AccountManager.getInstance().startTime = userAuthResponse.startTime;
            	AccountManager.getInstance().counter = userAuthResponse.counter;

                // State 4 reports success with null name and data.
                listener.onResult(0, null , null);
                return;
            }
            if (owner.loginState == 2)
            {
                
                String userName = userAuthResponse.userName;
                AccountManager.getInstance().pending = true;
            	AccountManager.getInstance().startTime = userAuthResponse.startTime;
            	AccountManager.getInstance().counter = userAuthResponse.counter;
                AccountManager.getInstance().accountName = userName;
                
                AccountCache.getInstance().updateAccountTime(activity, userName);
                // The name here comes from the response, but the userDc is the owner's existing
                // value, not one from this reply.
                listener.onResult(0,  userName , owner.userDc);
                return;
            }
            
            String encryptedUserDc = "";
            String tmpUserName = " ";

            encryptedUserDc = userAuthResponse.encryptUserDc; //加密后的DC
            tmpUserName = userAuthResponse.userName;

            String retUserDc = "";
            if (!TextUtils.isEmpty(encryptedUserDc))
            {
                // Decryption runs only for a non-empty value, with PrepayManager's extra as second
                // argument; otherwise retUserDc stays empty.
                retUserDc = DesProxy.decrypt(encryptedUserDc, PrepayManager.getInstance().getExtra());
            }
            
            // The cache entry is keyed by the owner's userName, which can differ from the
            // tmpUserName reported below.
            if (!TextUtils.isEmpty(retUserDc))
            {
                Logger.log("注册成功，更新数据");
                (AccountCache.getInstance()).addOrUpdateAccount(activity, owner.userName, retUserDc);
            }
            
            AccountManager.getInstance().pending = true;
            AccountManager.getInstance().startTime = userAuthResponse.startTime;
            AccountManager.getInstance().counter = userAuthResponse.counter;
            AccountManager.getInstance().accountName = tmpUserName;
            
            listener.onResult(0, tmpUserName , retUserDc);
            return;
        }
        // A retCode of 32768 restarts the chain from initSdk with the same listener, which then
        // gets the result of the new chain instead of this one.
        if (baseResponse.retCode == 32768)
        {
            if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
            {
                Map infoMap = new HashMap();
                infoMap.put("userAuth", "nack resp");
                Analytics.onEvent("14000", infoMap);
            }
            owner.initSdk(activity, listener);
            return;
        } else
        {
            Logger.log("登陆失败：" + baseResponse.message);
            // errCode carries the retCode as text for the analytics event below.
            String errCode = "";
            if(baseResponse!=null)        errCode = ""+baseResponse.retCode;
            else errCode = "-1";
            
            String errorMsg = "";
            if (baseResponse != null  && !TextUtils.isEmpty(baseResponse.message))
            {
                errorMsg = baseResponse.message;
            } else
            {
                ResourceStrings.init(activity);
                errorMsg = ResourceStrings.getString("pay_network_unconnent");
            }
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            
            if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
            {
        	 Map infoMap = new HashMap();
        	 infoMap.put("userAuth", errCode);
        	 Analytics.onEvent("14000", infoMap);
            }
            
            // The listener receives the raw retCode with null name and data.
            listener.onResult(baseResponse.retCode, null , null);
            return;
        }
    }
}
