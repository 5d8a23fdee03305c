/*
 * Starts a silent account login to prefetch data, but only when the network is available and
 * PreData.status allows it; PrefetchCallback later records the result.
 */
package com.fentenix.pay.mobile.iapppaysecservice.prefetch;

import android.app.Activity;

import com.fentenix.account.AccountManager;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

public final class Prefetcher {
    public static void preGetData(Activity activity) {
        Logger.log("preGettingData start!");
        if(!DeviceInfoUtils.isNetworkAvailable(activity)) {
            Logger.log("network invaliable,preGettingData fail");
        } else if(PreData.status != PreData.PrefetchStatus.INIT && PreData.status != PreData.PrefetchStatus.DEALING) {
            PreData.status = PreData.PrefetchStatus.INIT;
            PreData.status = PreData.PrefetchStatus.DEALING;
            AccountManager.getInstance().silentLogin(activity, new PrefetchCallback());
        }
    }
}
