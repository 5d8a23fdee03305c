/*
 * Receives the outcome of the Tenpay web payment page that TenpayResultCallback opens in a
 * PayWebDialog for payType 21, and turns each outcome into a 9999 PayMessage for the caller's
 * handler. TenpayWebClient calls onSuccess when the return URL contains pay_result=0,
 * onPayResult(false) for any other return URL, and onFailure when a page fails to load. Each
 * method logs an analytics event, closes the web dialog if it is showing, and dispatches the
 * result synchronously with the payment's order fields.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.proxy.AppConfig;

import java.util.HashMap;

final class TenpayPayListener implements PayWebDialog.ResultListener {
    final TenpayPayment payment;

    TenpayPayListener(TenpayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onSuccess() {
        // Event 22404 is the same one TenpayHandler logs when the plugin reports status 0, so both
        // success paths are counted alike.
        Analytics.onEvent("22404", null);
        if (payment.dialog != null && payment.dialog.isShowing()) {
            payment.dialog.dismiss();
        }
        Message msg = Message.obtain();
        msg.what = 9999;
        PayMessage m = new PayMessage();
        m.payFlag = true;
        m.direct = payment.isDirect;
        m.payType = payment.payType;
        m.orderId = payment.orderId;
        m.orderToken = payment.orderToken;


        m.resultCode = 1001;
        m.payType = payment.payType;
        msg.obj = m;

        payment.handler.dispatchMessage(msg);
    }

    @Override
    public final void onFailure(String msg) {
        HashMap<String, String> map = new HashMap<>();
        // The web error description goes under retcode with a "msg:" prefix, the same form
        // TenpayResultCallback uses for server messages.
        map.put("retcode", "msg:" + msg);
        Analytics.onEvent("22406", map);
        if (payment.dialog != null && payment.dialog.isShowing()) {
            payment.dialog.dismiss();
        }
        Message m = Message.obtain();
        m.what = 9999;
        PayMessage pm = new PayMessage();
        pm.payFlag = true;
        pm.direct = payment.isDirect;
        pm.payType = payment.payType;
        pm.orderId = payment.orderId;
        pm.orderToken = payment.orderToken;


        // A page load failure is reported as 1002, the code TenpayHandler also uses for an empty
        // or unparsed plugin status.
        pm.resultCode = 1002;
        pm.payType = payment.payType;
        m.obj = pm;
        payment.handler.dispatchMessage(m);
    }

    @Override
    public final void onPayResult(boolean result) {
        // Event 22407 is logged for both true and false, before the branch.
        Analytics.onEvent("22407", null);
        if (result) {
            Analytics.onEvent("22440", null);
            // A true result sets the shared AppConfig retryCount to 1 and reports 10031, unlike
            // the 1001 that onSuccess sends.
            AppConfig.getInstance().retryCount = 1;
            if (payment.dialog != null && payment.dialog.isShowing()) {
                payment.dialog.dismiss();
            }
            Message msg = Message.obtain();
            msg.what = 9999;
            PayMessage m = new PayMessage();
            m.payFlag = true;
            m.direct = payment.isDirect;
            m.payType = payment.payType;
            m.orderId = payment.orderId;
            m.orderToken = payment.orderToken;


            m.resultCode = 10031;
            m.payType = payment.payType;
            msg.obj = m;
            payment.handler.dispatchMessage(msg);

        } else {
            if (payment.dialog != null && payment.dialog.isShowing()) {
                payment.dialog.dismiss();
            }
            Message msg = Message.obtain();
            msg.what = 9999;
            PayMessage m = new PayMessage();
            m.payFlag = true;
            m.direct = payment.isDirect;
            m.payType = payment.payType;
            m.orderId = payment.orderId;
            m.orderToken = payment.orderToken;


            // false, which TenpayWebClient sends for a return URL without pay_result=0, gives
            // 1002.
            m.resultCode = 1002;
            m.payType = payment.payType;
            msg.obj = m;
            payment.handler.dispatchMessage(msg);
        }
    }
}
