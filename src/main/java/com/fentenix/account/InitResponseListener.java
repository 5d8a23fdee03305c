/*
 * Handles the reply to the SDK init request, the step before the session begins. On retCode 0 it
 * resets local state: LocalStore memory and cache, plus the pay_default and HelpInfo preferences.
 * It then stores the key index, the keyHolder pair, and the session key and IV from the
 * InitResponse in LocalStore, and calls the owner's _beginSession. On failure it dismisses a
 * loading dialog if the listener has one, toasts an error, logs analytics in login mode and passes
 * the retCode to the listener.
 */
package com.fentenix.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.InitResponse;

import java.util.HashMap;
import java.util.Map;

final class InitResponseListener implements ResponseListener
{
    final LoginSession owner;
    final Activity activity;
    /**
     * Holds the pair used for the init request; on success its first part is stored as the
     * LocalStore key and its second as the iv.
     */
    final DesProxy.KeyPair keyHolder;
    final LoginSession.ResultCallback listener;

    InitResponseListener(LoginSession owner, Activity proxyActivity, DesProxy.KeyPair keyholder, LoginSession.ResultCallback listener)
    {
        this.owner = owner;
        activity = proxyActivity;
        keyHolder = keyholder;
        this.listener = listener;
    }

    @Override
    public final void onResult(BaseResponse baseResponse)
    {
        if (baseResponse != null && baseResponse.retCode == 0)
        {
            Logger.log("StartTask", "init()", "init SUCCESS");
            
            InitResponse initResponse = (InitResponse) baseResponse;
            String s = LoginSession.TAG;
            Logger.log("init resp 清空缓存并初始化");
            
            Context context = activity; 
    		
    		LocalStore.getInstance().clearMemory();
    		LocalStore.getInstance().clearCache( context );
    		
    		// 清空默认支付设置
    		SharedPreferences.Editor localEditor = context.getSharedPreferences("pay_default", 
    		Activity.MODE_PRIVATE).edit();
    		localEditor.clear();
    		// commit writes synchronously, so both preference files are already empty when the new
    		// values are stored below.
    		localEditor.commit();

    		SharedPreferences.Editor helpInfoEditor = context.getSharedPreferences("HelpInfo", Activity.MODE_PRIVATE).edit();
    		helpInfoEditor.clear();
    		helpInfoEditor.commit();
            
            // The key index is read from DesProxy's current value, not from the response.
            int currentIndex = DesProxy.getKeyIndex();
            
            LocalStore.getInstance().setKeyIndex(currentIndex);
            LocalStore.getInstance().setKey(keyHolder.getFirst());
            LocalStore.getInstance().setIv(keyHolder.getSecond());
            LocalStore.getInstance().setSessionKey(initResponse.sessionKey);
            LocalStore.getInstance().setSessionIv(initResponse.sessionIv);
            LocalStore.getInstance().setContext(activity);
            
            // Success ends here and leaves reporting to _beginSession; this method does not call
            // the listener on that path.
            owner._beginSession(activity, listener);
            return;
        }
        Logger.log("init 返回结果失败 退出");
        // 取消登陆界面的转轮
        LoginSession.ResultCallback rawCallback = listener; 
		// Only a LoadingDialogCallback listener has a dialog to dismiss; other listener types skip
		// this step.
		if ((rawCallback != null) &&
		(rawCallback instanceof LoginSession.LoadingDialogCallback)){
		((LoginSession.LoadingDialogCallback)rawCallback).dismissDialog();
		}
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
        	 infoMap.put("init", errCode);
        	 Analytics.onEvent("14000", infoMap);
        }
        // The listener receives the raw retCode with null name and data.
        listener.onResult(baseResponse.retCode,null , null);
    }
}
