/*
 * Turns the server's reply to a card charge request into a message for the payment handler. A zero
 * retCode dispatches result code 1001 at once. Network-type failures and code 217 show a dialog
 * whose button sends 10032 through CancelDialogListener. Any other code shows the server message
 * and sends 1002 through ConfirmDialogListener, and those listeners read this object's fields to
 * build their messages.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.protocol.request.PaymentRequest;
import com.fentenix.pay.mobile.response.PaymentResponse;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

final class PayResultCallback implements PayCallback {
    final boolean isVirtual;
    final int payType;
    final PaymentRequest order;
    final Handler handler;
    final Activity activity;

    PayResultCallback(boolean isVirtual, int payType, PaymentRequest order, Handler handler, Activity activity) {
        this.isVirtual = isVirtual;
        this.payType = payType;
        this.order = order;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        PaymentResponse response = (PaymentResponse) result;

        Message message = null;
        // A missing reply is treated as code -99, so it falls into the network-failure branch
        // below.
        if (response == null) {
            response = new PaymentResponse();
            response.retCode = -99;
        }

        if (response.retCode == 0) {

            message = Message.obtain();
            AliPaySession.orderId = response.orderId;
            message.what = 9999;

            PayMessage payMessage = new PayMessage();
            payMessage.payFlag = true;
            payMessage.direct = this.isVirtual;
            payMessage.payType = this.payType;
            payMessage.orderId = response.orderId;
            payMessage.orderToken = this.order.channelId;
            payMessage.resultCode = 1001;
            payMessage.payType = this.payType;
            message.obj = payMessage;
            this.handler.dispatchMessage(message);
        } else if (response.retCode == -2 || response.retCode == -1 || response.retCode == -99 || response.retCode == 217) {

            String msgPpay = null;
            // Code 217 shows the server's own message, while -2, -1 and -99 show a fixed
            // network-failure text.
            if (response.retCode == 217) {

                msgPpay = response.message;
            } else {
                msgPpay = "网络连接失败，请检查网络！";
            }

            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // the result leaves only through the button's listener.
            new AlertDialogBuilder(this.activity).setTitle("提示").setMessage(msgPpay).setCancelable(false).setNeutralButton("确定", new CancelDialogListener(this, response)).show();
        } else {
            new AlertDialogBuilder(this.activity).setTitle("提示").setMessage(response.message).setCancelable(false).setNeutralButton("确定", new ConfirmDialogListener(this, response)).show();
        }
    }

}
