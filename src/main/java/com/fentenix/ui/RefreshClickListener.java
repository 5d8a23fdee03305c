/*
 * Records analytics event 24300, reloads the adapter's pay types, reselects using the adapter's
 * showType, then calls onRefreshDone.
 */
package com.fentenix.ui;

import android.view.View;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class RefreshClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    RefreshClickListener(HelpAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Analytics.onEvent("24300", null);
        HelpAdapter.reloadPayTypes(this.owner);
        HelpAdapter.selectPayType(this.owner, this.owner.showType);
        owner.onRefreshDone();
    }
}
