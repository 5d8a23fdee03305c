/*
 * Handles the server reply to the session-begin step of LoginSession's startup chain. A reply
 * counts as success only with retCode 0 and a non-empty sessionId, and then goes to
 * LoginSession.onSessionBegun. A retCode of 32768 wipes LocalStore and restarts from initSdk with
 * the same activity and listener. Any other failure shows a toast, records an analytics event in
 * login mode and reports the retCode to the listener with null name and data.
 */
package com.fentenix.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.BeginSessionResponse;

import java.util.HashMap;
import java.util.Map;

final class BeginSessionListener implements ResponseListener
{
    final LoginSession owner;
    final Activity activity;
    final LoginSession.ResultCallback listener;

    BeginSessionListener(LoginSession owner, Activity proxyActivity, LoginSession.ResultCallback listener)
    {
        this.owner = owner;
        this.activity = proxyActivity;
        this.listener = listener;
    }

    @Override
    public final void onResult(BaseResponse baseResponse)
    {
        // A retCode of 0 alone is not enough: a null or empty sessionId also sends the reply to
        // the failure branch.
        if (baseResponse != null && baseResponse.retCode == 0 && baseResponse.sessionId != null && !"".equals(baseResponse.sessionId))//begsession sucess
        {
            Logger.log("StartTask", "begSession()", "begSession success");
            // The cast expects the reply to this request to be a BeginSessionResponse; any other
            // BaseResponse subtype throws ClassCastException.
            BeginSessionResponse beginResponse = (BeginSessionResponse) baseResponse;
            LoginSession.onSessionBegun(owner, activity, beginResponse, listener);
        } else//begsession failed
        {
            Logger.log("StartTask", "begSession()", "begSession failed");
            // This would throw on a null response.
            if (baseResponse.retCode == 32768)
            {
                // Memory and cache are both cleared before initSdk, so the restart does not start
                // from the values left by the earlier init.
                LocalStore.getInstance().clearMemory(); 
                LocalStore.getInstance().clearCache(activity);
                if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
                {
                	 Map infoMap = new HashMap();
                	 infoMap.put("beginsession",  "nack resp");
                	 Analytics.onEvent("14000", infoMap);
                }
                owner.initSdk(activity, listener);
                // The listener is not called here; initSdk receives it and reports through it.
                return;
            } else
            {
            	String errCode = "";
            	// The event value is the retCode as text, for example 500 gives "500", or "-1"
            	// when there is no response.
            	if(baseResponse!=null)        errCode = ""+baseResponse.retCode;
            	else errCode = "-1";
            	
                String errorMsg = "";
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message))
                {
                    errorMsg = baseResponse.message;
                } else
                {
                    // The fallback text comes from the resource strings, which are initialised
                    // with the activity before lookup.
                    ResourceStrings.init(activity);
                    errorMsg = ResourceStrings.getString("pay_network_unconnent");
                }
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                
                if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
                {
                	 Map infoMap = new HashMap();
                	 infoMap.put("beginsession",  errCode);
                	 Analytics.onEvent("14000", infoMap);
                }
                listener.onResult(baseResponse.retCode, null, null );
                return;
            }
        }
    }
}
