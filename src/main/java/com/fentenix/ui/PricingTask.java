/*
 * Handles the server's pricing response for PayController. On failure it shows a non-cancelable
 * dialog whose button leads to the pay-failed state. On success it stores the response and its
 * transaction id in AppConfig and decrypts two keys into the controller. With a transaction id it
 * then shows the payment page; without one it finishes with 1001, possibly after a tip dialog.
 */
package com.fentenix.ui;

import android.text.TextUtils;

import com.fentenix.account.AccountManager;
import com.fentenix.prepay.PrepayManager;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.bean.ChargeItem;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ChargeResponse;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.widget.CommonDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程批价任务
 */
final class PricingTask extends LoadingDialog
{
	final PayController flow;
	final boolean isRemote;

	PricingTask(PayController payController)
	{
		this.flow = payController;
		this.isRemote = true;
	}

	/**
	 * Returns the code of the first non-null channel whose type is 7. It returns 0 for a null or
	 * empty list or when nothing matches. For example, channels of type 3 and 7 with codes 11 and
	 * 22 give 22.
	 */
	private static int findChannelCode(ChargeResponse response)
	{
		if (response.payChannels == null || response.payChannels.isEmpty())
		{
			return 0;
		}
		for (Object item : response.payChannels)
		{
			PayChannel channel = (PayChannel) item;
			if (channel != null && 7 == channel.type)
			{
				return channel.code;
			}
		}
		return 0;
	}

	@Override
	public void onResult(BaseResponse response)
	{
		super.onResult(response);

		if (response == null || response.retCode != 0)
		{
			String tag = PayController.TAG;
			Logger.log("批价失败 ");
			String msg;
			// Falls back to a network error string from resources when the response is null or
			// carries no message text.
			if (response == null || TextUtils.isEmpty(response.message))
			{
				ResourceStrings.init(flow.activity);
				msg = ResourceStrings
						.getString("pay_network_unconnent");
			}
			else
			{
				msg = response.message;
			}
			CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(
					this.flow.activity).setTitle("提示")
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("确定", new PricingFailListener(this));
			dialogBuilder.show();
		}
		else
		{
			String tag = PayController.TAG;
			Logger.log("批价成功 ");
			// From here on, the response is read through AppConfig.loginView; ServiceCenterView,
			// for example, takes its service phone from it.
			AppConfig.getInstance().loginView = (ChargeResponse) response;

			if (AppConfig.getInstance().loginView.payChannels != null)
			{
				String pTag = Arrays
						.toString(AppConfig.getInstance().loginView.payChannels
								.toArray(new PayChannel[] {}));
				String tag2 = PayController.TAG;
				Logger.log("pricing最初的支付渠道:" + pTag);
			}

			String transId = AppConfig.getInstance().loginView.transId;
			AppConfig.getInstance().transId = transId;
			Map params = new HashMap();
			params.put("transid", transId);
			Analytics.onEvent("20000", params);

			AccountManager.getInstance().counter = findChannelCode(AppConfig
					.getInstance().loginView);

			// Both ciphers are decrypted using PrepayManager's extra value as the key.
			this.flow.privateKey = DesProxy
					.decrypt(AppConfig.getInstance().loginView.privateKeyCipher,
							PrepayManager.getInstance().getExtra());
			this.flow.moduleKey = DesProxy
					.decrypt(AppConfig.getInstance().loginView.moduleKeyCipher,
							PrepayManager.getInstance().getExtra());

			if (!TextUtils.isEmpty(transId))
			{
				String tag3 = PayController.TAG;
				Logger.log("批价成功需要用户支付操作,其transid=" + transId);
				// chargeItems must hold at least one element here, because get(0) throws on an
				// empty list.
				AppConfig.getInstance().height = ((ChargeItem) AppConfig
						.getInstance().loginView.chargeItems.get(0)).value;
				// Records one pipe-joined line of start time, order info and error code, for
				// example 123|order|0.
				String infoStr = AccountManager.getInstance().startTime + "|"
						+ AppConfig.getInstance().orderInfo + "|"
						+ AppConfig.getInstance().errorCode;
				this.flow.prefs.record(infoStr);
				if (this.flow.firstRun)
				{
					this.flow.onFirstPricing();
				}
				this.flow.sendShowPageMessage();
			}
			else
			{
				String tag4 = PayController.TAG;
				Logger.log("批价成功不需要支付操作,其transid=" + transId);
				AppConfig.getInstance().transId = "";
				this.flow.payType = AppConfig
						.getInstance().loginView.payType;

				// The count shown in the tip is one more than the server's chargeCount, so a
				// chargeCount of 2 becomes 3.
				int retryCount = AppConfig.getInstance().loginView.chargeCount + 1;
				String orderInfo = AppConfig.getInstance().loginView.orderInfo;

				// The tip is skipped when the user earlier ticked the box in
				// PaymentConfirmListener for the same start-time key, or when getNoPayMessage
				// returns an empty tip.
				boolean finished = this.flow.prefs
						.isTipDisabled(AccountManager.getInstance().startTime + "");
				if (!finished)
				{
					String tip = PayController.getNoPayMessage(
							this.flow.payType, orderInfo,
							retryCount);
					if (!FlagProvider.isEmpty(tip))
					{
						CommonDialog.Builder dialog = new CommonDialog.Builder(
								this.flow.activity);
						dialog.setTitle("提示")
								.setMessage(tip)
								.setCheckText("知道了，不再提示")
								.setCancelable(false)
								.setPositiveButton("确定",
										new PaymentConfirmListener(this.flow,
												dialog)).show();
						// Returning here leaves finishing to PaymentConfirmListener, which calls
						// finishWithResult(1001) only after the user confirms the dialog.
						return;
					}
				}

				this.flow.finishWithResult(1001);
			}
		}
	}

}
