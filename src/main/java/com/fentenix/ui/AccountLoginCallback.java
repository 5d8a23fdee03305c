/*
 * Handles the result of the registration flow started by AccountLoginClickListener. Code 0 hides
 * the login prompt, shows the logged-in view and fills in the account name, balance and unit. Code
 * 2 toasts a cancel message, and any other code toasts a failure.
 */
package com.fentenix.ui;

import android.view.View;
import android.widget.Toast;

import com.fentenix.account.AccountManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;

import java.math.BigDecimal;

final class AccountLoginCallback implements IAccountCallback {
    final AccountLoginClickListener owner;

    AccountLoginCallback(AccountLoginClickListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onCallBack(int resultCode, String resultInfo) {
        if (resultCode == 0) {
            owner.owner.loggedInView.setVisibility(View.VISIBLE);
            owner.owner.loginPromptView.setVisibility(View.GONE);
            owner.owner.balanceText.setText(FlagProvider.formatName(AccountManager.getInstance().accountName));
            // The balance is shown at one tenth of the counter using exact BigDecimal division, so
            // a counter of 37 displays "3.7".
            String counter = new BigDecimal(AccountManager.getInstance().counter).divide(new BigDecimal(10)).toString();
            owner.owner.amountText.setText(counter);
            // The unit text is read from the config store each time, defaulting to "币".
            String unit = new ConfigStore(owner.owner.context).getString("yingyongdou_unit", "币");
            owner.owner.unitText.setText(unit);
            return;
        }

        if ( resultCode == 2){
            Toast.makeText(owner.owner.context, "取消登录", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(owner.owner.context, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
