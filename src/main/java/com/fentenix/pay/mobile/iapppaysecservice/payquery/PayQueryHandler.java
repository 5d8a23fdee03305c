/*
 * Interprets the replies to a payment or charge status query for one order. onResult sorts each
 * reply by retCode and passes successful ones to handleQueryResult, which then branches on the
 * order's queryStatus. Pending replies and transport failures draw on one retry budget held in the
 * PayResultPoller: each retry decrements remainingQueries and posts message 2 to its handler after
 * queryIntervalMillis. Once the budget is spent, a non-cancellable prompt appears instead. Final
 * outcomes send an analytics event chosen by AppConfig width, then go to the PayNotifier with the
 * order id and balance, or appear as a toast or dialog.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayNotifier;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.OrderResponse;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A LoadingDialog that receives the query reply in onResult; the retry counter it decrements lives
 * in the poller, so every reply handled for that poller consumes from one shared budget.
 */
final class PayQueryHandler extends LoadingDialog {
    /**
     * Chooses the charge-result timeout text instead of the pay-result text in both timeout
     * prompts.
     */
    final boolean chargeMode;
    /**
     * Supplies the activity, the handler that receives message 2, remainingQueries and
     * queryIntervalMillis.
     */
    final PayResultPoller controller;
    /**
     * Receives the final result code together with orderId and the reply's balance.
     */
    final PayNotifier notifier;
    final String orderId;

    PayQueryHandler(PayResultPoller controller, Activity activity, String title, PayNotifier payNotifier, String orderId, boolean chargeMode) {
        super(activity, title);
        this.controller = controller;
        this.notifier = payNotifier;
        this.orderId = orderId;
        this.chargeMode = chargeMode;
    }

    /**
     * Reached for status 0 or 99 and for retCode 99. With remainingQueries at 3, the first three
     * calls each drop it by one and post message 2; the fourth finds 0, sends the width-specific
     * timeout event and shows the prompt. The balance is handed only to the cancel listener.
     */
    private void handleQueryTimeout(int balance) {
        // Retry the query after a delay while attempts remain
        if (this.controller.remainingQueries > 0) {
            PayResultPoller payResultPoller = this.controller;
            payResultPoller.remainingQueries--;
            this.controller.handler.sendEmptyMessageDelayed(2, (long) this.controller.queryIntervalMillis);
            return;
        }
        // The analytics event id depends on the current pay type (AppConfig.width). Values with no case send
        // no event, but the dialog is still shown.
        switch(AppConfig.getInstance().width) {
        case 1:
        case 20:
            Analytics.onEvent("22343", null);
            break;

        case 2:
            Analytics.onEvent("22643", null);
            break;

        case 8:
            Analytics.onEvent("22743", null);
            break;

        case 9:
        case 21:
            Analytics.onEvent("22443", null);
            break;

        case 15:
            Analytics.onEvent("22543", null);
            break;

        case 22:
            Analytics.onEvent("22143", null);
            break;
        }
        // The prompt cannot be dismissed without a button, so one of the two listeners always
        // runs; each receives this handler.
        AlertDialogBuilder builder = new AlertDialogBuilder(this.controller.activity);
        builder.setTitle("\u63D0\u793A").setCancelable(false).setPositiveButton("\u786E\u5B9A", new QueryTimeoutConfirmListener(this)).setNegativeButton("\u53D6\u6D88", new QueryTimeoutCancelListener(this, balance));
        if (!this.chargeMode) {
            ResourceStrings.init(this.controller.activity);
            builder.setMessage(ResourceStrings.getString("pay_query_payresult_time_out"));
        } else {
            ResourceStrings.init(this.controller.activity);
            builder.setMessage(ResourceStrings.getString("pay_query_chargeresult_time_out"));
        }
        builder.show();
    }

    /**
     * A null response is ignored. Statuses 0 and 99 count as still pending; 1 and 317 end the
     * query with a notifier callback; any other status shows the server's statusMessage in a
     * dialog. The analytics map for each final case carries retcode and msg.
     */
    private void handleQueryResult(OrderResponse response) {
        if (response != null) {
            int _queryStatus = response.queryStatus;
            Logger.log("PayActivity", "queryPayResult()", (new StringBuilder("query pay result: ")).append(_queryStatus).append("(0 - \u7B49\u5F85\u652F\u4ED8\u7ED3\u679C\u56DE\u8C03,  1 - \u8BA2\u5355\u652F\u4ED8\u6210\u529F, 2 - \u652F\u4ED8\u5931\u8D25, 3 - ABS\u5185\u90E8\u5931\u8D25, 99:Continue, 317)").toString());
            Logger.log((new StringBuilder("query payresult it user's balance:")).append(response.balance).toString());
            Map map = new HashMap();
            // Read once, so all three final branches pick their event id from the same width
            // value.
            int _type = AppConfig.getInstance().width;
            switch(_queryStatus) {
            case 0:
            case 99:
                handleQueryTimeout(response.balance);
                break;

            case 1:
                map.put("retcode", String.valueOf(_queryStatus));
                map.put("msg", response.statusMessage);
                switch(_type) {
                case 1:
                case 20:
                    Analytics.onEvent("22346", map);
                break;

                case 2:
                    Analytics.onEvent("22646", map);
                break;

                case 8:
                    Analytics.onEvent("22746", map);
                break;

                case 9:
                case 21:
                    Analytics.onEvent("22446", map);
                break;

                case 15:
                    Analytics.onEvent("22546", map);
                break;

                case 22:
                    Analytics.onEvent("22146", map);
                    break;

                }
                // The loading dialog is closed before the notifier receives result 1001.
                dismissDialog();
                notifier.onPayResult(1001, orderId, response.balance);
                break;

            // Also reached from onResult, which writes 317 into queryStatus whenever retCode is
            // 317.
            case 317: 
                map.put("retcode", String.valueOf(_queryStatus));
                map.put("msg", response.statusMessage);
                switch(_type) {
                case 1:
                case 20:
                    Analytics.onEvent("22346", map);
                break;

                case 2:
                    Analytics.onEvent("22646", map);
                break;

                case 8:
                    Analytics.onEvent("22746", map);
                break;

                case 9:
                case 21:
                    Analytics.onEvent("22446", map);
                break;

                case 15:
                    Analytics.onEvent("22546", map);
                break;

                case 22:
                    Analytics.onEvent("22146", map);
                    break;

                }
                dismissDialog();
                Toast.makeText(controller.activity, response.statusMessage, Toast.LENGTH_SHORT).show();
                notifier.onPayResult(10032, orderId, response.balance);
                break;

            default:
                map.put("retcode", String.valueOf(_queryStatus));
                map.put("msg", response.statusMessage);
                switch(_type) {
                case 1:
                case 20:
                    Analytics.onEvent("22346", map);
                break;

                case 2:
                    Analytics.onEvent("22646", map);
                break;

                case 8:
                    Analytics.onEvent("22746", map);
                break;

                case 9:
                case 21:
                    Analytics.onEvent("22446", map);
                break;

                case 15:
                    Analytics.onEvent("22546", map);
                break;

                case 22:
                    Analytics.onEvent("22146", map);
                    break;

                }
                // The loading dialog is closed first; the failure dialog's only button hands the
                // status and the whole response to its listener.
                dismissDialog();
                final int status = _queryStatus;
                final OrderResponse response2 = response;
                (new AlertDialogBuilder(controller.activity)).setTitle("\u63D0\u793A").setMessage(response.statusMessage).setCancelable(false).setNeutralButton("\u786E\u5B9A", new QueryFailureConfirmListener(this, status, response2)).show();
                break;
            }
        }
    }

    /**
     * Branches on retCode: 0 goes to handleQueryResult; 99 goes straight to the timeout path; -1,
     * -2 and -99 use the same retry budget but end in a prompt whose listeners get no balance; 317
     * is routed through handleQueryResult; any other code only sends an event and a toast. The
     * casts require the 0, 99 and 317 replies to be OrderResponse instances.
     */
    @Override
    public final void onResult(BaseResponse response) {
        // The response is dereferenced here, so a null reply throws NullPointerException before
        // any branch runs.
        Logger.log((new StringBuilder("pay response = ")).append(response.toString()).toString());
        Logger.log((new StringBuilder("pay response.getRetCode() = ")).append(response.retCode).toString());
        if (response.retCode == 0) {
            handleQueryResult((OrderResponse)response);
        } else if (response.retCode == 99) {
            handleQueryTimeout(((OrderResponse)response).balance);
        } else if (response.retCode == -2 || response.retCode == -1 || response.retCode == -99) {
            // Retry the query after a delay while attempts remain
            if (controller.remainingQueries > 0) {
                // Each of these codes consumes one remaining query, just as a pending status does
                // in handleQueryTimeout.
                PayResultPoller payResultPoller = controller;
                payResultPoller.remainingQueries--;
                controller.handler.sendEmptyMessageDelayed(2, (long)controller.queryIntervalMillis);
            } else {
                switch (AppConfig.getInstance().width) {
                    case 1:
                    case 20:
                        Analytics.onEvent("22343", null);
                        break;
                    case 2:
                        Analytics.onEvent("22643", null);
                        break;
                    case 9:
                    case 21:
                        Analytics.onEvent("22443", null);
                        break;
                    case 8:
                        Analytics.onEvent("22743", null);
                        break;
                    case 15:
                        Analytics.onEvent("22543", null);
                        break;
                    case 22:
                        Analytics.onEvent("22143", null);
                        break;
                }
                // Same prompt and message keys as handleQueryTimeout, but with the RetryTimeout
                // listeners, which are not given a balance.
                AlertDialogBuilder builder = new AlertDialogBuilder(controller.activity);
                builder.setTitle("提示").setCancelable(false).setPositiveButton("确定",
                        new RetryTimeoutConfirmListener(this)).setNegativeButton("取消",
                        new RetryTimeoutCancelListener(this));
                if (!chargeMode) {
                    ResourceStrings.init(controller.activity);
                    builder.setMessage(ResourceStrings.getString("pay_query_payresult_time_out"));
                } else {
                    ResourceStrings.init(controller.activity);
                    builder.setMessage(ResourceStrings.getString("pay_query_chargeresult_time_out"));
                }
                builder.show();
            }
        } else if (response.retCode == 317) {
            ((OrderResponse)response).queryStatus = 317;
            handleQueryResult((OrderResponse)response);
        } else {
            // Unlike handleQueryResult, this map holds only retcode, with no msg entry.
            Map map = new HashMap();
            map.put("retcode", (new StringBuilder()).append(response.retCode).toString());
            switch (AppConfig.getInstance().width) {
                case 1:
                case 20:
                    Analytics.onEvent("22346", map);
                    break;
                case 2:
                    Analytics.onEvent("22646", map);
                    break;
                case 9:
                case 21:
                    Analytics.onEvent("22446", map);
                    break;
                case 8:
                    Analytics.onEvent("22746", map);
                    break;
                case 15:
                    Analytics.onEvent("22546", map);
                    break;
                case 22:
                    Analytics.onEvent("22146", map);
                    break;
            }
            // A null or empty server message is replaced with the pay_network_unconnent resource
            // text before the toast; ResourceStrings is initialised with the activity before the
            // lookup.
            if (TextUtils.isEmpty(response.message)) {
                ResourceStrings.init(controller.activity);
                response.message = ResourceStrings.getString("pay_network_unconnent");
            }
            Toast.makeText(controller.activity, response.message, Toast.LENGTH_SHORT).show();
        }
    }
}
