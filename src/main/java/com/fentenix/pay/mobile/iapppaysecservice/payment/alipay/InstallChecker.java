/*
 * Checks whether the Alipay security payment package is installed; if it is not, it shows an
 * indeterminate progress prompt, posts message 3 with the package name to a new InstallHandler
 * built on this checker, and returns false.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fentenix.pay.mobile.iapppaysecservice.plugin.util.AppInstallChecker;

/**
 * 检查支付宝安全支付服务是否已安装; 未安装时提示安装
 */
final class InstallChecker {
	final Activity activity;
	/**
	 * Set only when the package is missing, so it stays null otherwise; dismissPrompt checks for
	 * that.
	 */
	private ProgressDialog prompt;

	InstallChecker(Activity activity) {
		this.activity = activity;
	}

	boolean isInstalled() {
		if (AppInstallChecker.isInstalled(activity, "com.alipay.android.app")) {
			return true;
		}
		prompt = ProgressDialog.show(activity, "", "正在检查支付宝安全支付服务...", true);
		new InstallHandler(this).obtainMessage(3, "com.alipay.android.app").sendToTarget();
		return false;
	}

	void dismissPrompt() {
		if (prompt != null && prompt.isShowing()) {
			prompt.dismiss();
		}
	}
}
