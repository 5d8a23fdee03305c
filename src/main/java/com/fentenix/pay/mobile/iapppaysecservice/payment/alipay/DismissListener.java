/*
 * Button listener for AliPayFlow's config-error dialog; it only closes the dialog.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final AliPayFlow owner;
    DismissListener(AliPayFlow aliPayFlow) {
        this.owner = aliPayFlow;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
