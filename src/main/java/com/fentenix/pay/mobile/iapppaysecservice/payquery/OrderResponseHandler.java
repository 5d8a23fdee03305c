/*
 * Turns the reply to a cancel request into a CancelResponse for the callback, after the
 * LoadingDialog base class has seen it. A non-zero retCode is copied with its message into a new
 * CancelResponse. A zero code passes the reply on as it is.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.CancelResponse;

final class OrderResponseHandler extends LoadingDialog {
    final PaymentLauncher outer;
    final PayCallback callback;

    OrderResponseHandler(PaymentLauncher launcher, Activity activity, String s, PayCallback callback1) {
        super(activity, s);
        this.outer = launcher;
        this.callback = callback1;
    }

    @Override
    public final void onResult(BaseResponse response) {
        Logger.log("order  response = " + response.toString());
        Logger.log("order  response.getRetCode() = " + response.retCode);
        super.onResult(response);
        CancelResponse cancelResponse = new CancelResponse();
        if (response.retCode != 0) {
        	cancelResponse.retCode = response.retCode;
        	cancelResponse.message = response.message;
        } else {
			// The cast needs a zero-code reply to be a CancelResponse; otherwise it throws
			// ClassCastException.
			cancelResponse = (CancelResponse) response;
        }
        callback.onResult(cancelResponse);
    }
}
