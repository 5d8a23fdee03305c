/*
 * Wraps a PayNotifier so that each result first updates shared state, then reaches the wrapped
 * callback with the same arguments.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import com.fentenix.account.AccountManager;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;

final class ForwardingCallback implements PayNotifier {

    final boolean isVirtual;
    final PayNotifier callback;


    ForwardingCallback(boolean remindCharge, PayNotifier callback) {
        this.isVirtual = remindCharge;
        this.callback = callback;
    }


    @Override
    public void onPayResult(int payStatus, String tradeNo, int balance) {
        // pendingExtra is touched only when isVirtual is false: codes 1002, 1003 and 10032 store
        // tradeNo there, and any other code clears it to an empty string.
        if (payStatus != 1003 && payStatus != 1002) {
            if (payStatus == 10032) {
                if (!this.isVirtual) {
                    PaymentLauncher.pendingExtra = tradeNo;
                }
            } else if (!this.isVirtual) {
                PaymentLauncher.pendingExtra = "";
            }
        } else if (!this.isVirtual) {
            PaymentLauncher.pendingExtra = tradeNo;
        }
        // Zero means no balance was given. handlePayResult passes zero for every code except 1001,
        // so the counter stays as it is.
        if (balance != 0) {
            AccountManager.getInstance().counter = balance;
        }
        this.callback.onPayResult(payStatus, tradeNo, balance);
    }
}
