/*
 * Dialog button handler: it closes the fee dialog and then runs the stored Action on the thread
 * that delivered the click.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.content.DialogInterface;

import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.ui.action.Action;

/**
 * 用户接受手续费后继续支付
 */
final class RateConfirmListener implements DialogInterface.OnClickListener {
    final PayType payType;
    final Action action;

    RateConfirmListener(PayType payType, Action action) {
        this.payType = payType;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        action.execute();
    }
}
