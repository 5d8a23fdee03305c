/*
 * Handles the button of the alert that TenpayResultCallback shows when order creation fails with a
 * server message. The click closes the alert and queues the response's retCode as message 1004 on
 * the payment's resultHandler, and TenpayHandler turns that into a final result code.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.response.PayResponse;

final class NetworkRetryListener implements DialogInterface.OnClickListener {
    final TenpayResultCallback parent;
    final PayResponse response;

    NetworkRetryListener(TenpayResultCallback parent, PayResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 1004;
        // retCode is boxed to an Integer here, which is the type TenpayHandler casts msg.obj to.
        msg.obj = response.retCode;
        parent.payment.resultHandler.sendMessage(msg);
    }
}
