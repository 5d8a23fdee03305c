/*
 * Handles the button of the UnionPay alert for retCode -2, -1, -99 or 217. The click closes the
 * alert and dispatches the same 10032 PayMessage as ExitClickListener; no new order request is
 * made.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.unionpay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.response.PayResponse;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final OrderCallback callback;
    final PayResponse response;

    RetryClickListener(OrderCallback callback, PayResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message msg = Message.obtain();
        msg.what = 9999;
        PayMessage m = new PayMessage();
        m.payFlag = true;
        m.direct = callback.starter.useDefaultChannel;
        m.payType = callback.starter.payType;
        m.orderId = response.orderId;
        m.orderToken = callback.starter.orderId;


        m.resultCode = 10032;
        m.payType = callback.starter.payType;
        msg.obj = m;
        // dispatchMessage runs the caller's handleMessage at once on the thread of the click.
        callback.starter.handler.dispatchMessage(msg);
    }
}
