/*
 * Button listener for the network-failure dialog that PayResultHandler shows for retCode -2, -1 or
 * -99. A click closes the dialog and posts what 1004 with that retCode to the flow's
 * resultHandler. AliPayHandler maps each of those codes to resultCode 10032.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.response.PayResponse;

final class NetworkErrorListener implements DialogInterface.OnClickListener {
    final PayResponse result;
    final PayResultHandler outer;
    NetworkErrorListener(PayResultHandler payResultHandler, PayResponse respData) {
        this.outer = payResultHandler;
        this.result = respData;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // sendMessage queues the message on resultHandler's looper, so AliPayHandler handles it
        // after this click returns.
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = Integer.valueOf(result.retCode);
        this.outer.owner.resultHandler.sendMessage(msg);
    }
}
