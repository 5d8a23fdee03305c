/*
 * Records analytics event 24203, then posts a fresh message with what = 8 to the page host's
 * handler, which decides the resulting screen.
 */
package com.fentenix.ui;

import android.os.Message;
import android.view.View;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class BalanceClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    BalanceClickListener(HelpAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Analytics.onEvent("24203", null);
        Message message = new Message();
        message.what = 8;
        PageHost.getInstance().sendToHandler(message);
    }
}
