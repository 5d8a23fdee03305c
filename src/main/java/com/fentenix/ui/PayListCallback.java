/*
 * Runs once pay types have loaded. It turns each channel of AppConfig.payView whose type
 * PayType.isSupported accepts into a PayType, copying type, name, channel, enabled, ceiling and
 * minAmount. The resulting list goes to HelpAdapter.updatePayTypes. Nothing is sent when payView
 * is null or its channelCount is 0.
 */
package com.fentenix.ui;

import com.fentenix.proxy.AppConfig;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.ui.common.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PayListCallback implements Callback {
    final HelpAdapter owner;

    PayListCallback(HelpAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onPayTypesLoaded() {
        if (AppConfig.getInstance().payView != null) {
            // The guard tests channelCount, not the size of the payChannels list.
            if (AppConfig.getInstance().payView.channelCount != 0) {
                List payTypes = new ArrayList();
                Iterator iterator = AppConfig.getInstance().payView.payChannels.iterator();
                while (iterator.hasNext()) {
                    PayChannel channel = (PayChannel) iterator.next();
                    int type = channel.type;
                    // Unsupported channel types are skipped, and the remaining entries keep their
                    // original order.
                    if (PayType.isSupported(type)) {
                        String name = channel.name;
                        PayType payType = new PayType();
                        payType.type = type;
                        payType.name = name;
                        payType.channel = channel.channel;
                        payType.enabled = channel.enabled;
                        payType.ceiling = channel.ceiling;
                        payType.minAmount = channel.minAmount;
                        payTypes.add(payType);
                    }
                }
                HelpAdapter.updatePayTypes(this.owner, payTypes);
            }
        }
    }
}
