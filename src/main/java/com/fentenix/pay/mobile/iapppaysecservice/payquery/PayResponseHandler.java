/*
 * Turns the reply to a payment request into a PaymentResponse for the callback. The LoadingDialog
 * base class sees the reply before it is logged. A non-zero retCode is copied with its message
 * into a new object; a zero code passes the reply through.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.PaymentResponse;

final class PayResponseHandler extends LoadingDialog {
    final PayCallback callback;

    PayResponseHandler(Activity activity, String s, PayCallback callback1) {
        super(activity, s);
        this.callback = callback1;
    }

    @Override
    public final void onResult(BaseResponse response) {
        super.onResult(response);
        Logger.log("order  response = " + response.toString());
        Logger.log("order  response.getRetCode() = " + response.retCode);
        PaymentResponse paymentResponse = new PaymentResponse();
        if (response.retCode != 0) {
            paymentResponse.retCode = response.retCode;
            paymentResponse.message = response.message;
        } else {
            // The cast needs a zero-code reply to be a PaymentResponse; otherwise it throws
            // ClassCastException.
            paymentResponse = (PaymentResponse) response;
        }
        callback.onResult(paymentResponse);
    }
}
