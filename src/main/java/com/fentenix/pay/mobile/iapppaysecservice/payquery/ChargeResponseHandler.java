/*
 * Handles the server's reply to an order request, raised behind a loading dialog, and hands a
 * PayResponse to the caller's callback. A non-zero retCode first logs an analytics event picked by
 * the pay type held in AppConfig.width. The code and message are then copied into a new
 * PayResponse, or, for retCode 9, a non-cancelable expired-session alert is shown. On success the
 * reply itself is passed on.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;

final class ChargeResponseHandler extends LoadingDialog {
    final PaymentLauncher outer;
    final Activity activity;
    final PayCallback callback;

    /**
     * The first Activity builds the loading dialog; activity1 is used later for the expiry alert.
     */
    ChargeResponseHandler(PaymentLauncher launcher, Activity activity, String s, Activity activity1, PayCallback callback1) {
        super(activity, s);
        this.outer = launcher;
        this.activity = activity1;
        this.callback = callback1;
    }

    @Override
    public final void onResult(BaseResponse response) {
        Logger.log("order  response = " + response.toString());
        Logger.log("order  response.getRetCode() = " + response.retCode);
        // The base LoadingDialog gets the response before it is mapped and sent to the callback.
        super.onResult(response);
        PayResponse payResponse = new PayResponse();
        if (response.retCode != 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("retcode", response.retCode + "");
            // PaymentLauncher.createOrder sets width to the order's payType before sending; values
            // not listed log no event.
            switch (AppConfig.getInstance().width) {
                case 1:
                case 20:
                    Analytics.onEvent("22351", params);
                    break;
                case 9:
                case 21:
                    Analytics.onEvent("22451", params);
                    break;
                case 15:
                    Analytics.onEvent("22551", params);
                    break;
                case 22:
                    Analytics.onEvent("22151", params);
                    break;
                default:
                    break;
            }
        }

        if (response.retCode != 0 && response.retCode != 9) {
            payResponse.retCode = response.retCode;
            payResponse.message = response.message;
        } else if (response.retCode == 9) {
            new AlertDialogBuilder(activity).setTitle("提示")
                    .setMessage("会话已经失效，请重新支付!").setCancelable(false)
                    .setPositiveButton("确定", new ExpiredConfirmListener(this)).show();
        } else {
            // The cast needs a zero-code reply to be a PayResponse; otherwise it throws
            // ClassCastException.
            payResponse = (PayResponse) response;
        }
        callback.onResult(payResponse);
    }
}
