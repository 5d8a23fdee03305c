/*
 * Opens account registration on click, with both boolean flags false, and routes the outcome to
 * AccountLoginCallback.
 */
package com.fentenix.ui;

import android.view.View;

import com.fentenix.account.AccountManager;

final class AccountLoginClickListener implements View.OnClickListener {
    final HelpAdapter owner;

    AccountLoginClickListener(HelpAdapter owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        AccountManager.getInstance().register(owner.context, new AccountLoginCallback(this), false, false);
    }
}
