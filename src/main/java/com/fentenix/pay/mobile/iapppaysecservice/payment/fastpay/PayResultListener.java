/*
 * Callback for FastPay's order creation. retCode 0 passes payData to PayUtil.pay, with the
 * analytics group id and a PayCancelCallback. Any other code shows a dialog that cannot be
 * cancelled; its button reports 10032.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.fastpay;

import android.text.TextUtils;

import com.fentenix.oneclickpay.PayUtil;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

/**
 * 快捷支付回调实现类
 * */
final class PayResultListener implements PayCallback {
	final FastPay owner;

	PayResultListener(FastPay fastPay) {
		this.owner = fastPay;
	}

	@Override
	public final void onResult(Object data) {
		PayResponse respData = (PayResponse) data;
		// A null response becomes retCode -99 and gets the fixed network text.
		if (respData == null) {
			respData = new PayResponse();
			respData.retCode = -99;
		}
		if (respData.retCode == 0) {
			PayUtil payUtil = new PayUtil();
			// The group id is set on PayUtil before pay is called.
			payUtil.setGroupID(Analytics.getGroupId());
			payUtil.pay(owner.activity, respData.payData, new PayCancelCallback(this, respData));
		} else {
			// Codes other than -2, -1, -99 and 217, such as 300, show the server message, or
			// pay_network_unconnent when it is empty.
			if (respData.retCode != -2 && respData.retCode != -1 && respData.retCode != -99 && respData.retCode != 217) {
				if (TextUtils.isEmpty(respData.message)) {
					ResourceStrings.init(owner.activity);
					respData.message = ResourceStrings.getString("pay_network_unconnent");
				}
				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(owner.activity).setTitle("提示").setMessage(respData.message).setCancelable(false)
							.setPositiveButton("确定", new ConfirmDialogListener(this, respData));
				dialogBuilder.show();
			} else {
				// -2, -1 and -99 show the fixed network text. 217 shows the server message as is,
				// with no fallback for an empty one.
				String msg = "网络连接失败，请检查网络！";
				if (respData.retCode == 217) {
					msg = respData.message;
				}
				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(owner.activity).setTitle("提示").setMessage(msg).setCancelable(false)
							.setPositiveButton("确定", new ErrorDialogListener(this, respData));
				dialogBuilder.show();
			}
		}
	}
}
