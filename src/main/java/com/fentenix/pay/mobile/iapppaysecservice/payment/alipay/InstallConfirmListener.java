/*
 * Dialog button handler that dismisses the dialog and opens the market details page for the stored
 * package name through an ACTION_VIEW intent.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 去应用市场安装支付宝安全支付服务
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
	final InstallChecker checker;
	final String packageName;
	final Activity activity;

	InstallConfirmListener(InstallChecker checker, String packageName, Activity activity) {
		this.checker = checker;
		this.packageName = packageName;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// On a device with no app that handles market links, startActivity throws; the exception
		// is swallowed, so the click only closes the dialog.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Exception e) {
			// no market app
		}
	}
}
