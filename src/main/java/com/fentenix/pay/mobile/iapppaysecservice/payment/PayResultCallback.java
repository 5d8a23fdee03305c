package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.protocol.request.PaymentRequest;
import com.fentenix.pay.mobile.response.PaymentResponse;
import com.fentenix.ui.dialog.Dialogs;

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
        if (response == null) {
            response = new PaymentResponse();
            response.resultCode = -99;
        }

        if (response.resultCode == 0) {

            message = Message.obtain();
            AliPaySession.orderId = response.orderId;
            message.what = 9999;

            PayMessage payMessage = new PayMessage();
            payMessage.fromPlugin = true;
            payMessage.isVirtual = this.isVirtual;
            payMessage.payType = this.payType;
            payMessage.orderId = response.orderId;
            payMessage.channelId = this.order.channelId;
            payMessage.resultCode = 1001;
            payMessage.payType = this.payType;
            message.obj = payMessage;
            this.handler.dispatchMessage(message);
        } else if (response.resultCode == -2 || response.resultCode == -1 || response.resultCode == -99 || response.resultCode == 217) {

            String msgPpay = null;
            if (response.resultCode == 217) {

                msgPpay = response.resultMessage;
            } else {
                msgPpay = "网络连接失败，请检查网络！";
            }

            new Dialogs.AlertDialogBuilder(this.activity).setTitle("提示").setMessage(msgPpay).setCancelable(false).setNeutralButton("确定", new CancelDialogListener(this, response)).show();
        } else {
            new Dialogs.AlertDialogBuilder(this.activity).setTitle("提示").setMessage(response.resultMessage).setCancelable(false).setNeutralButton("确定", new ConfirmDialogListener(this, response)).show();
        }
    }

}
