/*
 * Handles the get-config reply and reduces it to a status for a LoginSession.StatusCallback: 1 for
 * a null response or a nonzero retCode, otherwise 0. On failure it records an analytics event in
 * login mode and shows the server message, or a fallback network string, as a toast. On success it
 * stores the owner's sdkVersion as CfgVersion and merges the returned config map into the
 * ConfigStore before signalling 0.
 */
package com.fentenix.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

final class ConfigListener implements ResponseListener
{
    final ConfigStore config;
    final LoginSession.StatusCallback callback;
    final LoginSession owner;
    final Activity activity;

    ConfigListener(LoginSession owner, ConfigStore config, LoginSession.StatusCallback callback, Activity proxyActivity)
    {
        this.owner = owner;
        this.config = config;
        this.callback = callback;
        this.activity = proxyActivity;
    }

    @Override
    public final void onResult(BaseResponse baseResponse)
    {
        if (baseResponse == null || baseResponse.retCode != 0)
        {
        	 String errCode = "";
             // The analytics value is the retCode as text, or -1 when there is no response.
             if(baseResponse!=null)        errCode = ""+baseResponse.retCode;
             else errCode = "-1";
             if (AccountManager.getInstance().loginMode == AccountManager.LoginMode.MODE_LOGIN)
            {
        	 Map infoMap = new HashMap();
        	 infoMap.put("getconfig",errCode);
        	 Analytics.onEvent("14000", infoMap);
            }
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
            
            
            // Only the value 1 is sent on failure; the callback never receives the retCode itself.
            callback.onStatus(1);
            return;
        } else
        {
            Logger.log("StartTask", "getConfig()", "getConfig success");
            
            ConfigResponse configRespons = (ConfigResponse) baseResponse;
            // CfgVersion is written on every success, even when the map below is empty or null.
            config.put("CfgVersion", owner.sdkVersion);
            Map configMap = configRespons.configMap;
            
            // A success with an empty or null config map goes on to log in as well.
            if (configMap != null && configMap.size() > 0)
            {
                config.putAll(configMap);
                // client_version is set after putAll, so it replaces any client_version entry the
                // server map carried.
                config.put("client_version", "3.2.75");
            }
            callback.onStatus(0);
            
        }
    }
}
