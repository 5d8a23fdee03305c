/*
 * Starts a Tenpay payment: pay() creates a server order through PaymentLauncher and hands the
 * response to TenpayResultCallback, which then starts either the Tenpay plugin or a web dialog.
 * The instance holds the state that every helper in the package shares. The callbacks read its
 * activity, payType, isDirect and order fields, store orderId and dialog on it, and send final
 * results to the caller's handler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.request.OrderRequest;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;
import com.tenpay.android.service.TenpayServiceHelper;

public final class TenpayPayment {
    TenpayServiceHelper serviceHelper;
    Activity activity;
    Handler handler;
    int payType;
    private String url;
    boolean isDirect;
    private int amount;
    private String productDesc;

    String orderId;
    String orderToken;
    /**
     * Built in the field initializer with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that constructs the payment, and that thread must have a Looper.
     */
    protected Handler resultHandler = new TenpayHandler(this);
    /**
     * TenpayResultCallback sets this only for payType 21; it stays null on the plugin path, which
     * is why every reader checks it first.
     */
    PayWebDialog dialog;
    PayWebDialog.ResultListener dialogListener = new TenpayPayListener(this);

    public TenpayPayment(Activity activity, String productDesc,
                         boolean isDirect, int amount, String orderToken, String url,
                         int payType, Handler handler) {
        this.activity = activity;

        this.isDirect = isDirect;
        this.url = url;
        this.orderToken = orderToken;
        this.amount = amount;
        this.productDesc = productDesc;
        this.payType = payType;
        this.handler = handler;

        serviceHelper = new TenpayServiceHelper(activity);
    }

    /**
     * Shows a non-cancelable alert whose only button closes it; no result message is sent from
     * here.
     */
    final void showError(String message) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DismissClickListener(this)).show();
    }

    private void requestOrder() {
        // pay request
        OrderRequest paycode = new OrderRequest();

        // The caller's order token is sent as the request's orderId in both modes; a non-direct
        // order also carries url as orderParams and PaymentLauncher's pendingExtra, and amount
        // fills both amount and totalAmount.
        paycode.orderId = orderToken;
        if (!isDirect) {
            paycode.orderId = orderToken;
            paycode.orderParams = url;
            paycode.extra = PaymentLauncher.pendingExtra;
        }
        paycode.amount = amount;
        
        paycode.productName = productDesc;
        paycode.totalAmount = amount;
        paycode.payType = payType;
        new PaymentLauncher().createOrder(activity, isDirect, paycode,
                new TenpayResultCallback(this));
    }

    public final void pay() {
        Logger.log("Entry TenPay pay");
        // payType 9 needs the Tenpay service app; if it is missing, pay() starts its installation
        // and returns without creating an order, so no result message comes from this call.
        if (payType == 9) {
            if (serviceHelper.isTenpayServiceInstalled()) {
                requestOrder();
            } else {
                serviceHelper.installTenpayService();
            }
        } else {
            requestOrder();
        }
    }
}
