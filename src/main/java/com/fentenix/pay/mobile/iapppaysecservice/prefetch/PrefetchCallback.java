/*
 * Records the outcome of the silent login started by Prefetcher in PreData.status: SUCCESS for
 * retcode 0, FAIL for any other code.
 */
package com.fentenix.pay.mobile.iapppaysecservice.prefetch;

import com.fentenix.account.AccountManager;
import com.fentenix.prepay.PrepayManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.HashMap;

final class PrefetchCallback implements IAccountCallback {
    @Override
    public final void onCallBack(int retcode, String msg) {
        Logger.log((new StringBuilder("preGettingData over! tokenID=")).append(PrepayManager.getInstance().getToken()).toString());
        if(retcode == 0) {
            HashMap eMap = new HashMap();
            // On success only, the event sends AccountManager's startTime, as text, under the msg
            // key.
            eMap.put("msg", (new StringBuilder()).append(AccountManager.getInstance().startTime).toString());
            Analytics.onEvent("12700", eMap);
            PreData.status = PreData.PrefetchStatus.SUCCESS;
        } else {
            PreData.status = PreData.PrefetchStatus.FAIL;
        }
    }
}
