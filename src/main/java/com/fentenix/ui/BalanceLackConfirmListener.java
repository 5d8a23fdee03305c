/*
 * On click, dismisses the dialog, then builds a handler message and posts it through PageHost with
 * the chosen PayType attached as obj.
 */
package com.fentenix.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.pay.mobile.protocol.bean.PayType;

/**
 * 余额不足时去充值: 充值中心(消息 7)以补足本单为目的(arg1 = 1)
 */
final class BalanceLackConfirmListener implements DialogInterface.OnClickListener {
	final PayHubView hub;
	final PayType payType;

	BalanceLackConfirmListener(PayHubView hub, PayType payType) {
		this.hub = hub;
		this.payType = payType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Obtained from PageHost's handler, so the Message comes from the pool; it is then sent
		// through sendToHandler.
		Message message = PageHost.getInstance().getHandler().obtainMessage();
		message.what = 7;
		message.arg1 = 1;
		message.obj = payType;
		PageHost.getInstance().sendToHandler(message);
	}
}
