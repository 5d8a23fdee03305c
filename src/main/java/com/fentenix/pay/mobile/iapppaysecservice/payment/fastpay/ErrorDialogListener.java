/*
 * Button listener for FastPay's network or 217 dialog. A click closes it and dispatches, inline,
 * the same 10032 PayMessage as ConfirmDialogListener.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.fastpay;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.response.PayResponse;

/**
 * 快捷支付处理类，错误提示框监听类
 * */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final PayResponse request;
    final PayResultListener outer;

    ErrorDialogListener(PayResultListener payResultListener, PayResponse respData) {
        this.outer = payResultListener;
        this.request = respData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Message msg = Message.obtain();
		msg.what = 9999;
		PayMessage payResult = new PayMessage();
		payResult.payFlag = true;
		payResult.direct = outer.owner.autoLogin;
		payResult.payType = outer.owner.payType;
		// The response's orderId is null when PayResultListener built the response for a null
		// result.
		payResult.orderId = request.orderId;
		payResult.orderToken = outer.owner.orderId;
		payResult.resultCode = 10032;
		payResult.payType = outer.owner.payType;
		msg.obj = payResult;
		outer.owner.handler.dispatchMessage(msg);
	}
}
