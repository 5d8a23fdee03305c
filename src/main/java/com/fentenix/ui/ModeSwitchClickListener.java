/*
 * Records an analytics event chosen by the adapter's current showType, then asks the adapter to
 * toggle its mode.
 */
package com.fentenix.ui;

import android.view.View;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;

final class ModeSwitchClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    ModeSwitchClickListener(HelpAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The event reflects the mode before toggling, because toggleMode runs afterwards. Values
        // other than 0 and 1 log nothing.
        switch (this.owner.showType) {
            case 0:
                Analytics.onEvent("24201", null);
                break;
            case 1:
                Analytics.onEvent("24302", null);
                break;
            default:
                break;
        }
        owner.toggleMode();
    }
}
