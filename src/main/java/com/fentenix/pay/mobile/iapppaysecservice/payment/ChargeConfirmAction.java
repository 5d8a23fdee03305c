/*
 * Defers a non-card payment until it is confirmed: startPay either runs execute at once or hands
 * the action to the charge-rate dialog's listener. execute records an analytics event only for
 * schema type 15, then passes the captured arguments unchanged to
 * PluginPayHandler.dispatchPayType.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.protocol.bean.FeeConfig;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.ui.action.Action;

final class ChargeConfirmAction implements Action {
    final PayType payMethod;
    final Activity activity;
    /**
     * Holds the remindCharge argument, which startPay fills with its fromCenter flag.
     */
    final boolean isVirtual;
    /**
     * This is the flag pay type from startPay, which dispatchPayType switches on.
     */
    final int channelId;
    final FeeConfig payParam;
    final int amount;
    final Handler handler;
    final String[] args;


    ChargeConfirmAction(PayType payMethod, Activity activity, boolean remindCharge, int channelId, FeeConfig payParam, int amount, Handler handler, String[] args) {
        this.payMethod = payMethod;
        this.activity = activity;
        this.isVirtual = remindCharge;
        this.channelId = channelId;
        this.payParam = payParam;
        this.amount = amount;
        this.handler = handler;
        this.args = args;
    }

    @Override
    public void execute() {
        if (15 == payMethod.type) {
            Analytics.onEvent("22502", null);
        }
        PluginPayHandler.dispatchPayType(activity, isVirtual, channelId, payMethod, payParam, amount, handler, args);
    }
}
