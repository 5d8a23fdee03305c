/*
 * Handles the button of the UnionPay alert that is shown when order creation fails with a code
 * other than -2, -1, -99 or 217. The click closes the alert and synchronously dispatches a 9999
 * PayMessage with resultCode 10032 to the caller's handler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.unionpay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.response.PayResponse;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final OrderCallback callback;
    final PayResponse response;

    ExitClickListener(OrderCallback callback, PayResponse response) {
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
        // orderId comes from the failed response, while orderToken is the order id the caller gave
        // OrderStarter.
        m.orderToken = callback.starter.orderId;


        m.resultCode = 10032;
        m.payType = callback.starter.payType;
        msg.obj = m;
        callback.starter.handler.dispatchMessage(msg);
    }
}
