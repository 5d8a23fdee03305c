/*
 * Handles the order-creation response for a Tenpay payment and starts the payment itself. A zero
 * retCode stores the order id and builds the plugin parameters. It then either opens a
 * PayWebDialog on the Tenpay wap gateway (payType 21) or calls the service helper with
 * resultHandler and code 100, so the later result reaches TenpayHandler. Any other code shows a
 * non-cancelable alert whose button listener posts retCode to TenpayHandler as message 1004.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.payment.AliPaySession;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;

final class TenpayResultCallback implements PayCallback {
    final TenpayPayment payment;

    TenpayResultCallback(TenpayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onResult(Object result) {
        PayResponse response = (PayResponse) result;
        // A null response is treated as retCode -99, so it takes the network-failure alert path
        // below.
        if (response == null) {
            response = new PayResponse();
            response.retCode = -99;
        }
        if (response.retCode == 0) {
            payment.orderId = response.orderId;
            // The order id is also written to the static AliPaySession field, which is shared
            // across payment types.
            AliPaySession.orderId = response.orderId;
            Logger.log("tenPayHandler", "handler()", "Entry tenpay ");
            String token = response.token;
            Logger.log("call TenPay Plugin");
            Analytics.onEvent("22401", null); // 22401(启动 tenpay插件)
            HashMap<String, String> map = new HashMap<>();
            map.put("token_id", token);
            String tenPayBargainorId = PayConfigHelper.getInstance(
                    payment.activity).getTenPayBargainorId2();
            Logger.log("tenPayBargainorId: " + tenPayBargainorId);
            // Without a configured bargainor id the payment cannot start: an error alert is shown
            // and the method returns, so no 9999 result is dispatched on this path.
            if (TextUtils.isEmpty(tenPayBargainorId)) {
                ResourceStrings.init(payment.activity);
                String resErr = ResourceStrings.getString("pay_tenpay_err_data");
                payment.showError(resErr);
                return;
            } else {
                map.put("bargainor_id", tenPayBargainorId);
            }

            map.put("caller", payment.activity.getPackageName());

            // payType 21 uses the web page: the token goes into the gateway URL, and
            // TenpayWebClient watches for the configured return URL to detect the end of the
            // payment.
            if (payment.payType == 21) {

                Analytics.onEvent("22403", null);
                payment.dialog = new PayWebDialog(
                        payment.activity,
                        "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id="
                                + token);
                payment.dialog.setCanceledOnTouchOutside(false);
                payment.dialog.setResultListener(payment.dialogListener);
                payment.dialog.setReturnUrl((PayConfigHelper.getInstance(
                        payment.activity).getTenPayWapCallbackUrl()));
                payment.dialog.show();
            } else {
                Analytics.onEvent("22402", null);
                // The map holding token_id, bargainor_id and caller goes to the helper with
                // resultHandler and 100, the what value that TenpayHandler parses as a JSON
                // result.
                payment.serviceHelper.pay(map, payment.resultHandler, 100);

            }

        } else {
            // These codes get fixed connection-failure text; through ResultRetryListener and
            // TenpayHandler, the click ends as resultCode 10032.
            if (response.retCode == -2
                    || response.retCode == -1
                    || response.retCode == -99) {
                HashMap<String, String> map = new HashMap<>();
                map.put("retcode", "" + response.retCode);
                Analytics.onEvent("22406", map);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(payment.activity);
                alertDialogBuilder.setTitle("提示").setMessage("网络连接失败，请检查网络！").setCancelable(false)
                        .setPositiveButton("确定", new ResultRetryListener(this, response)).show();

            } else {

                String message = response.message;
                // An empty server message is replaced by the pay_network_unconnent resource string
                // and written back into the response, so the logged retcode and the alert show the
                // same text.
                if (TextUtils.isEmpty(message)) {
                    ResourceStrings.init(payment.activity);
                    message = ResourceStrings.getString("pay_network_unconnent");
                    response.message = message;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("retcode", "msg:" + response.message);
                Analytics.onEvent("22406", map);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(payment.activity);
                alertDialogBuilder.setTitle("提示").setMessage(response.message)
                        .setCancelable(false)
                        .setPositiveButton("确定", new NetworkRetryListener(this, response)).show();
            }
        }
    }
}
