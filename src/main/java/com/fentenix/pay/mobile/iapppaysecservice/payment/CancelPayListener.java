/*
 * Dialog button handler that closes its dialog and then reports cancel code 1003 for its order,
 * with a balance of 0.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.content.DialogInterface;

/**
 * 用户确认已取消支付: 结果为 1003
 */
final class CancelPayListener implements DialogInterface.OnClickListener {
    final PayNotifier notifier;
    final String orderId;

    CancelPayListener(PayNotifier notifier, String orderId) {
        this.notifier = notifier;
        this.orderId = orderId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        notifier.onPayResult(1003, orderId, 0);
    }
}
