/*
 * Acts as a loading dialog whose onResult filters the pay channels of a successful token response.
 * It then stores that response as AppConfig.payView and notifies the callback. Types 1/20 and 9/21
 * are handled as pairs. When both are present, the installed app decides whether the primary entry
 * stays or is replaced by its partner under the primary's name. Type 15 is enabled according to
 * PayType.isSupported, and type 2 can be gated by amount limits from PayConfigHelper. Other
 * non-null channels pass through unchanged.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.widget.Toast;

import com.fentenix.account.AccountManager;
import com.fentenix.proxy.AppConfig;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;
import com.fentenix.pay.mobile.iapppaysecservice.plugin.util.AppInstallChecker;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.TokenResponse;
import com.fentenix.ui.common.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PayTypeFilterTask extends LoadingDialog {
    final HelpAdapter owner;
    final Callback callback;

    PayTypeFilterTask(HelpAdapter owner, Activity activity, String message,
                      Callback callback) {
        super(activity, message);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(BaseResponse response) {
        super.onResult(response);
        // A retCode of 0 is the only success case, and only then is the response cast to
        // TokenResponse.
        if (response.retCode == 0) {
            AppConfig appConfig = AppConfig.getInstance();
            TokenResponse tokenResponse = (TokenResponse) response;
            // Each flag is set once a type 1 or type 9 entry has been emitted, so a later type 20
            // or 21 entry is dropped. Partners listed before their primary are not suppressed.
            int alipayAdded = 0;
            int tenpayAdded = 0;
            ArrayList filtered;
            ArrayList channels = tokenResponse.payChannels;

            if (channels != null && !channels.isEmpty()) {
                filtered = new ArrayList(channels.size());

                Iterator iterator = channels.iterator();
                while (iterator.hasNext()) {
                    PayChannel channel = (PayChannel) iterator.next();
                    // Null entries are dropped.
                    if (channel == null) {
                        continue;
                    }

                    // Type 15 is always kept. Its enabled flag is overwritten with
                    // PayType.isSupported applied to its channel value.
                    if (channel.type == 15) {
                        channel.enabled = PayType.isSupported(channel.channel);
                        filtered.add(channel);
                        continue;
                    }

                    if (channel.type == 1) {
                        // The partner is looked up in the full, unfiltered list. Without one, type
                        // 1 stays as it is.
                        PayChannel replacement = PayChannel.findByType(channels, 20);
                        if (replacement == null) {
                            filtered.add(channel);
                            continue;
                        }

                        if (AppInstallChecker.isInstalled(this.owner.context, "com.alipay.android.app")) {
                            filtered.add(channel);
                            alipayAdded = 1;
                            continue;
                        }

                        // With the app not installed, the partner takes the primary's name. The
                        // shared PayChannel object itself is renamed.
                        replacement.name = channel.name;
                        filtered.add(replacement);
                        alipayAdded = 1;
                        continue;
                    }

                    if (channel.type == 20) {
                        if (alipayAdded != 0) {
                            continue;
                        }

                        filtered.add(channel);
                        continue;
                    }

                    if (channel.type == 9) {
                        PayChannel replacement = PayChannel.findByType(channels, 21);
                        if (replacement == null) {
                            filtered.add(channel);
                            continue;
                        }

                        // Mirrors the type 1 handling, using type 21 as the partner and the tenpay
                        // service package.
                        if (AppInstallChecker.isInstalled(this.owner.context, "com.tenpay.android.service")) {
                            filtered.add(channel);
                            tenpayAdded = 1;
                            continue;
                        }
                        replacement.name = channel.name;
                        filtered.add(replacement);
                        tenpayAdded = 1;
                        continue;
                    }

                    if (channel.type == 21) {
                        if (tenpayAdded != 0) {
                            continue;
                        }
                        filtered.add(channel);
                        continue;
                    }

                    // When owner.payType is 1, type 2 survives only if the selected pay type is
                    // type 7 and the largest of the last entries in the three config lists covers
                    // the order amount minus the balance. Last entries of 100, 300 and 500, an
                    // amount of 800 and a balance of 400 give 500 ≥ 400, so type 2 is kept. Each
                    // list needs at least one entry, and its last entry must parse as an int, or
                    // this throws.
                    if (channel.type == 2) {
                        if (this.owner.payType == 1) {
                            List szxList = PayConfigHelper.getInstance(this.owner.context)
                                    .getShenZhouFuPayList2("shenzhoufu_pay_szx");
                            int szx = Integer.parseInt((String) szxList.get(szxList.size() - 1));
                            List telecomList = PayConfigHelper.getInstance(this.owner.context)
                                    .getShenZhouFuPayList2("shenzhoufu_pay_telecom");
                            int telecom = Integer.parseInt((String) telecomList.get(telecomList.size() - 1));
                            int max = Math.max(szx, telecom);
                            List unicomList = PayConfigHelper.getInstance(this.owner.context)
                                    .getShenZhouFuPayList2("shenzhoufu_pay_unicom");
                            int unicom = Integer.parseInt((String) unicomList.get(unicomList.size() - 1));
                            int maxAmount = Math.max(max, unicom);

                            if ((this.owner.selectedPayType != null) && (this.owner.selectedPayType.type == 7) && (maxAmount >= PaymentLauncher.verifyOrderAmount(this.owner.selectedPayType, AppConfig.getInstance().loginView.getFeeConfig()) - AccountManager.getInstance().counter))
                                filtered.add(channel);
                        }else{
                            filtered.add(channel);
                        }
                        continue;
                    }

                    // Every other type is kept unchanged.
                    filtered.add(channel);

                }
            } else {
                // A null or empty channel list leaves payChannels null.
                filtered = null;
            }
            tokenResponse.payChannels = filtered;
            appConfig.payView = tokenResponse;
            if(callback != null){
                callback.onPayTypesLoaded();
            }
            return;
        }

        // On failure the callback still runs, with payView left as it was. A toast follows, and
        // then the adapter reselects its current payType.
        callback.onPayTypesLoaded();
        Toast.makeText(this.owner.context, "获取充值列表失败，请重试!", Toast.LENGTH_SHORT).show();
        HelpAdapter.selectPayType(this.owner, this.owner.payType);
    }
}
