/*
 * Handles the UnionPay order-creation response. A zero retCode records the order in static fields
 * and passes the token and the starter's statusCode to the UnionPay launch call. Any other code
 * shows a non-cancelable alert whose button reports resultCode 10032 to the caller. Codes -2, -1,
 * -99 and 217 get RetryClickListener, and the rest get ExitClickListener.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.unionpay;

import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.payment.AliPaySession;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;
import com.unionpay.uppay.PayActivity;

final class OrderCallback implements PayCallback {
    final OrderStarter starter;

    OrderCallback(OrderStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void onResult(Object result) {
        PayResponse response = (PayResponse) result;
        boolean isError = true;
        // A null response becomes retCode -99 and so shows the connection-failure alert.
        if (response == null) {
            response = new PayResponse();
            response.retCode = -99;
        }
        if (response.retCode == 0) {
            isError = false;
            if (response.retCode == 0) {
                Analytics.onEvent("22102", null);

                // The order id goes into the static fields OrderStarter.orderToken and
                // AliPaySession, which are shared by all instances, so each later order overwrites
                // them.
                OrderStarter.orderToken = response.orderId;
                AliPaySession.orderId = response.orderId;
                AliPaySession.amount = starter.amount;
                AliPaySession.useDefaultChannel = starter.useDefaultChannel;

                com.unionpay.a_2.a(starter.activity,
                        PayActivity.class, response.token,
                        starter.statusCode);
            } else {
                Toast.makeText(starter.activity, "下单失败！", Toast.LENGTH_SHORT)
                        .show();

            }
        }
        if (isError) {
            // 服务端返回错误
            if (response.retCode == -2
                    || response.retCode == -1
                    || response.retCode == -99
                    || response.retCode == 217) {

                // For 217 the server's own message replaces the fixed text; -2, -1 and -99 keep
                // the fixed connection-failure text.
                String strRetryInfor = "网络连接失败，请检查网络！";
                if (response.retCode == 217)
                    strRetryInfor = response.message;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(
                        starter.activity);
                alertDialogBuilder.setTitle("提示").setMessage(strRetryInfor)
                        .setCancelable(false)
                        .setPositiveButton("确定", new RetryClickListener(this, response)).show();
            } else {
                String message = response.message;
                // An empty message falls back to the pay_network_unconnent resource string, which
                // is also stored back in the response.
                if (TextUtils.isEmpty(message)) {
                    ResourceStrings.init(starter.activity);
                    message = ResourceStrings.getString("pay_network_unconnent");
                    response.message = message;
                }
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(
                        starter.activity);
                alertDialogBuilder.setTitle("提示").setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("确定", new ExitClickListener(this, response)).show();
            }
        }
    }
}
