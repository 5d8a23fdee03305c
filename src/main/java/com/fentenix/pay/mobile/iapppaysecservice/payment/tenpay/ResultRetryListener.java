/*
 * Handles the button of the network-failure alert that TenpayResultCallback shows for retCode -2,
 * -1 or -99. The click closes the alert and queues retCode as message 1004 on resultHandler, which
 * TenpayHandler reads.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.response.PayResponse;

final class ResultRetryListener implements DialogInterface.OnClickListener {
    final TenpayResultCallback parent;
    final PayResponse response;

    ResultRetryListener(TenpayResultCallback parent, PayResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = response.retCode;
        // TenpayHandler lists -2, -1 and -99 among its codes, so a click from that alert ends as
        // resultCode 10032.
        parent.payment.resultHandler.sendMessage(msg);

    }
}
