/*
 * Android Handler that unpacks message 9999 carrying a PayMessage, and forwards its fields to
 * PluginPayHandler together with the amount and notifier fixed at construction.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 收各渠道的消息 9999(PayMessage), 交给 PluginPayHandler.handlePayResult
 */
public final class PayResultHandler extends Handler {
    private final Activity activity;
    private final int amount;
    private final PayNotifier notifier;

    public PayResultHandler(Activity activity, int amount, PayNotifier notifier) {
        this.activity = activity;
        this.amount = amount;
        this.notifier = notifier;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code, or a 9999 whose obj is not a PayMessage, is ignored without
        // notice.
        if (msg.what == 9999 && msg.obj instanceof PayMessage) {
            PayMessage m = (PayMessage) msg.obj;
            PluginPayHandler.handlePayResult(activity, m.payType, m.direct, m.resultCode, m.orderId, amount,
                    m.payFlag, notifier);
        }
    }
}
