/*
 * Applies the result of the extended login flow to the adapter reached through the click listener
 * (owner.owner). Code 0 swaps the login prompt for the logged-in view and fills in the account
 * name, balance and unit. Code 2 shows a cancel toast, and any other code shows a failure toast.
 */
package com.fentenix.ui;

import android.view.View;
import android.widget.Toast;

import com.fentenix.account.AccountManager;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;

import java.math.BigDecimal;

final class AccountExLoginCallback implements IAccountExCallback {
    final AccountExLoginClickListener owner;

    AccountExLoginCallback(AccountExLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallBack(int resultCode, String resultInfo, long extra) {
        if (resultCode == 0) {
            owner.owner.loggedInView.setVisibility(View.VISIBLE);
            owner.owner.loginPromptView.setVisibility(View.GONE);
            owner.owner.balanceText.setText(FlagProvider.formatName(AccountManager.getInstance().accountName));
            // The stored counter is divided by 10 before display. BigDecimal keeps this exact, so
            // 125 shows as "12.5" and 100 shows as "10".
            String counter = new BigDecimal(AccountManager.getInstance().counter).divide(new BigDecimal(10)).toString();
            owner.owner.amountText.setText(counter);
            // The unit label comes from the config store and falls back to "币" when the key is
            // absent.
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
