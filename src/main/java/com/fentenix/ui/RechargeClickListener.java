/*
 * Records analytics event 24400 and posts a new message with what = 6 to the page host's handler.
 */
package com.fentenix.ui;

import android.os.Message;
import android.view.View;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class RechargeClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    RechargeClickListener(HelpAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Analytics.onEvent("24400", null);
        Message message = new Message();
        message.what = 6;
        PageHost.getInstance().sendToHandler(message);
    }
}
