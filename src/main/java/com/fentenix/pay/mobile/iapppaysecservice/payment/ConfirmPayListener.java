/*
 * Button handler that dismisses its dialog and then passes the order id, the charge flag and the
 * notifier to a new PayResultPoller, which queries the order and reports through that notifier.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.content.DialogInterface;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayResultPoller;

/**
 * 用户称已完成支付: 向服务器查询订单结果
 */
final class ConfirmPayListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final boolean isCharge;
    final String orderId;
    final PayNotifier notifier;

    ConfirmPayListener(Activity activity, boolean isCharge, String orderId, PayNotifier notifier) {
        this.activity = activity;
        this.isCharge = isCharge;
        this.orderId = orderId;
        this.notifier = notifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A fresh poller is made on each click, bound to the activity stored at construction.
        new PayResultPoller(activity).queryPayResult2(isCharge, orderId, notifier);
    }
}
