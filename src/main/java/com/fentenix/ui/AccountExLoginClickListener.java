/*
 * Starts the extended login when clicked and passes itself to the callback, so the result can
 * reach the adapter's views.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.view.View;

import com.fentenix.account.AccountManager;

final class AccountExLoginClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    AccountExLoginClickListener(HelpAdapter owner) { this.owner = owner; }

    @Override
    public final void onClick(View view) {
        // The adapter's context must be an Activity, or this cast throws.
        AccountManager.getInstance().loginEx((Activity) owner.context, new
                AccountExLoginCallback(this));
    }
}
