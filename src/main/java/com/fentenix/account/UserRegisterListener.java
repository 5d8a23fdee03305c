/*
 * Handles the user-register reply with the same retCode rules as the auth step. On retCode 0,
 * loginState 4 resets the account name and pending flag and reports the userId as data. Any other
 * state decrypts the returned userDc, caches it under the owner's userName when non-empty, marks
 * that user pending and reports the name and decrypted value. A retCode of 32768 restarts from
 * initSdk; other failures toast, log analytics in login mode and report the retCode with the
 * owner's userName.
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
import com.fentenix.pay.mobile.response.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

final class UserRegisterListener implements ResponseListener
{
    final LoginSession owner;
    final LoginSession.ResultCallback listener;
    final Activity activity;

    UserRegisterListener(LoginSession owner, LoginSession.ResultCallback listener, Activity proxyActivity)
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
            Logger.log("StartTask", "userRegisterByFenteNix()", "userRegister SUCCESS");
            UserInfoResponse userInfoResponse = (UserInfoResponse) baseResponse;
            if (owner.loginState == 4)
            {
                
                AccountManager.getInstance().accountName = "";
                AccountManager.getInstance().pending = false;
                // startTime is parsed from userId with Long.parseLong, so a userId of "10025"
                // gives 10025, and a non-numeric or null userId throws NumberFormatException.
                AccountManager.getInstance().startTime = Long.parseLong(userInfoResponse.userId);
                // counter starts at 0 here, while the auth step takes it from the response.
                AccountManager.getInstance().counter = 0;
                listener.onResult(0,null, userInfoResponse.userId);
            }
            else
            {
                // Decryption uses PrepayManager's extra as second argument, as in the auth step.
                String decrypt = DesProxy.decrypt(
                		userInfoResponse.userDc,
                		PrepayManager.getInstance().getExtra());
                
                // The decrypted value goes to the listener even when empty; only the cache update
                // needs it to be non-empty.
                if (!TextUtils.isEmpty(decrypt))
                {
                	
                    Logger.log("注册成功，更新数据");
                    AccountCache.getInstance().addOrUpdateAccount(this.activity, owner.userName , decrypt);
                }

                Logger.log("注册完成");
                
                AccountManager.getInstance().pending = true;
                AccountManager.getInstance().startTime = Long.parseLong(userInfoResponse.userId);
                AccountManager.getInstance().counter = 0;
                AccountManager.getInstance().accountName = owner.userName;
                
                listener.onResult(0,owner.userName , decrypt);
            }
           

        } else if (baseResponse.retCode == 32768)
        {
            if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
            {
                Map infoMap = new HashMap();
                infoMap.put("userRegister", "nack resp");
                Analytics.onEvent("14000", infoMap);
            }
            // The listener is not called here; initSdk receives it and reports through it.
            owner.initSdk(this.activity, this.listener);

        } else
        {
            Logger.log(baseResponse.message);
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
        	 infoMap.put("userRegister", errCode);
        	 Analytics.onEvent("14000", infoMap);
            }

            // Unlike the other failure handlers, this one passes the owner's userName along with
            // the retCode.
            listener.onResult(baseResponse.retCode, owner.userName, null);
        }
    }
}
