/*
 * Closes the alert built by TenpayPayment.showError when its button is pressed; nothing else
 * happens on the click.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final TenpayPayment payment;

    DismissClickListener(TenpayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
