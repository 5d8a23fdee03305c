/*
 * Sets up polling of an order's payment result. The constructor reads the poll interval and the
 * attempt count from ConfigStore. queryPayResult2 builds the query request and its
 * PayQueryHandler, then passes control to PollHandler by sending it message 2. queryIfActive is
 * the send step and does nothing once cancelled is set. These package fields hold the state the
 * helper classes read.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.pay.mobile.protocol.request.OrderRequest2;
import com.fentenix.pay.mobile.iapppaysecservice.PaymentManager;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayNotifier;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

/**
 * 订单结果轮询服务
 */
public class PayResultPoller {
    static final String TAG = PayResultPoller.class.getSimpleName();
    public static boolean queryInProgress = false;
    Handler handler = new PollHandler(this);
    int maxQueryTimes = 3;
    /**
     * Milliseconds between queries, worked out from seconds in the constructor.
     */
    int queryIntervalMillis;
    Activity activity;
    int remainingQueries;
    OrderRequest2 queryRequest;
    LoadingDialog queryTask;
    private ConfigStore config;
    /**
     * Volatile, so a cancel set on one thread is seen by the thread that calls queryIfActive.
     */
    volatile boolean cancelled = false;

    public PayResultPoller(Activity activity) {
        this.activity = activity;
        this.config = new ConfigStore(this.activity);
        // The 3 only holds if parsing fails. The stored value, or the default "5", normally wins,
        // so "5" gives 5000 ms, while an unparsable value leaves 3 and gives 3000 ms.
        int secdelay = 3;
        try {
            secdelay = Integer.parseInt(config.getString("query_pertime_period", "5"));
        } catch (Exception e) {
            Logger.log("get param's delayMillions,  cause error=" + e.toString());
        }
        queryIntervalMillis = secdelay * 1000;
        try {
            // An unparsable value leaves maxQueryTimes at its field default of 3.
            this.maxQueryTimes = Integer.parseInt(config.getString("query_max_times", "3"));
        } catch (Exception e) {
            Logger.log("get param's requestMaxTimes cause error=" + e.toString());
        }
        // The count of queries left starts at the configured maximum.
        remainingQueries = maxQueryTimes;
    }

    // sends the query unless polling has been cancelled
    static void queryIfActive(PayResultPoller poller, OrderRequest2 request, LoadingDialog responseHandler) {
        // Checked on every send, so setting cancelled stops later queries but not one already
        // sent.
        if (!poller.cancelled) {
            PaymentManager.getInstance().sendOrder(poller.activity, request, responseHandler);
        }
    }

    /**
     * isCharge only picks the loading text; the request depends on orderId alone.
     */
    public final void queryPayResult2(boolean isCharge, String orderId, final PayNotifier notifier) {
        Logger.log("PayActivity", "queryPayResult()", "start query payResult");
        queryRequest = new OrderRequest2(orderId);
        String text;
        if (isCharge) {
            ResourceStrings.init(this.activity);
            text = ResourceStrings.getString("pay_querying_chargeresult");
        } else {
            ResourceStrings.init(this.activity);
            text = ResourceStrings.getString("pay_querying_payresult");
        }
        queryTask = new PayQueryHandler(this, this.activity, text, notifier, orderId, isCharge);
        // Sending message 2 hands the first step to PollHandler rather than querying inline.
        handler.sendEmptyMessage(2);
    }


}
