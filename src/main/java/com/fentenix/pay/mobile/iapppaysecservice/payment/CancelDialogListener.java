/*
 * Handles the only button of the dialog PayResultCallback shows for network-type failures and code
 * 217. It dismisses the dialog, stores the order id in AliPaySession, and sends the owner's
 * handler a message with what 9999 that carries result code 10032.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.response.PaymentResponse;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PayResultCallback owner;
    final PaymentResponse response;


    CancelDialogListener(PayResultCallback owner, PaymentResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();

        Message message = Message.obtain();
        AliPaySession.orderId = response.orderId;
        message.what = 9999;


        PayMessage payMessage = new PayMessage();
        payMessage.payFlag = true;
        payMessage.direct = this.owner.isVirtual;
        payMessage.payType = this.owner.payType;
        payMessage.orderId = response.orderId;
        payMessage.orderToken = this.owner.order.channelId;
        payMessage.resultCode = 10032;
        payMessage.payType = this.owner.payType;
        message.obj = payMessage;

        // dispatchMessage runs the handler's handling on the calling thread, so the result is
        // processed before onClick returns.
        this.owner.handler.dispatchMessage(message);
    }
}
