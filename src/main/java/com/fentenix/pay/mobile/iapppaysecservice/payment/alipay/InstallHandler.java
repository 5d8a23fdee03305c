/*
 * Handles what 3 messages for an InstallChecker. It closes the checker's prompt and shows a
 * confirm dialog that cannot be cancelled. That dialog passes the String from obj and the activity
 * to InstallConfirmListener, or notifies InstallCancelListener on cancel. Other what values only
 * reach super.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

final class InstallHandler extends Handler {
	final InstallChecker owner;

	InstallHandler(InstallChecker installChecker) {
		this.owner = installChecker;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The try covers the cast of obj and all dialog building, so any exception is only printed
		// and the message is dropped.
		try {
			switch (msg.what) {
			case 3: {
				this.owner.dismissPrompt();
				String payInfo = (String) msg.obj;
				InstallChecker iCheck = owner;
				Activity curActivity = owner.activity;
				AlertDialogBuilder builder = new AlertDialogBuilder(owner.activity)
						.setTitle("提示");
				// init must run before getString reads the pay_confirm_install text.
				ResourceStrings.init(curActivity);
				builder.setMessage(ResourceStrings.getString("pay_confirm_install"))
							.setCancelable(false).setConfirmButton("确定",
									new InstallConfirmListener(iCheck, payInfo,
											curActivity)).setNegativeButton(
									"取消",
									new InstallCancelListener(iCheck));
				builder.show();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
