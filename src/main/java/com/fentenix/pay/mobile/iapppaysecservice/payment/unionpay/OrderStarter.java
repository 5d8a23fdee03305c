/*
 * Collects the parameters of a UnionPay payment and, in startPay(), sends an order request through
 * PaymentLauncher, with OrderCallback handling the response. The instance is the shared state that
 * OrderCallback and its click listeners read.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.unionpay;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.protocol.request.OrderRequest;

public final class OrderStarter {
    Activity activity;
    Handler handler;
    int payType;
    int amount;
    String orderId;
    private String productName;

    private String orderParams;
    boolean useDefaultChannel;
    /**
     * Passed unchanged to the UnionPay launch call in OrderCallback.
     */
    String statusCode = "00";
    /**
     * Static and rewritten by OrderCallback on each successful order, so it holds the latest order
     * id across all instances.
     */
    public static String orderToken = "";


    public OrderStarter(Activity activity, String productName,
                        boolean useDefaultChannel, int amount, String orderId,
                        String orderParams, int payType, Handler handler) {
        this.activity = activity;

        this.useDefaultChannel = useDefaultChannel;
        this.orderParams = orderParams;
        this.orderId = orderId;

        this.amount = amount;

        this.productName = productName;

        this.payType = payType;
        this.handler = handler;

    }

    public final void startPay() {
        // pay request
        OrderRequest paycode = new OrderRequest();

        // The caller's orderId is sent in both modes; without the default channel the request also
        // carries orderParams and PaymentLauncher's pendingExtra, and amount fills both amount and
        // totalAmount.
        paycode.orderId = orderId;
        if (!useDefaultChannel) {
            paycode.orderId = orderId;
            paycode.orderParams = orderParams;
            paycode.extra = PaymentLauncher.pendingExtra;
        }
        paycode.amount = amount;
        
        paycode.productName = productName;
        paycode.totalAmount = amount;
        paycode.payType = payType;

        new PaymentLauncher().createOrder(activity, useDefaultChannel, paycode,
                new OrderCallback(this));
    }
}
