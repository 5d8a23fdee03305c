/*
 * Entry point for host apps. The static init stores the context and order info in AppConfig,
 * gathers SDK, app and environment details for Collector, logs analytics events, and reports and
 * registers the terminal. pay then creates a PayController and starts the payment. The lifecycle,
 * key and activity-result methods forward to the controller only after pay has created one; before
 * that they do nothing, getDialog returns null and onKeyDown returns false. The initialized flag
 * is static, so one init call covers every PayProxy instance in the process.
 */
package com.fentenix.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.fentenix.account.AccountManager;
import com.fentenix.collect.core.Collector;
import com.fentenix.collect.model.AppInfo;
import com.fentenix.collect.model.EnvInfo;
import com.fentenix.collect.model.SdkInfo;
import com.fentenix.device.DeviceInfo;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.prefetch.Prefetcher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.terminal.TerminalInfo;
import com.fentenix.terminal.TerminalRegister;
import com.fentenix.ui.PayController;

public final class PayProxy {
	private IPayResultCallback payResultCallback;
	private PayController payUi;
	/**
	 * Set by init and read by pay; nothing here clears it.
	 */
	private static boolean initialized = false;

	/**
	 * 预取数据
	 * 
	 * @param activity
	 */
	public static void prefetchData(Activity activity) {
		Logger.log("preGettingData");
		Prefetcher.preGetData(activity);
	}

	/**
	 * 重新登录请求
	 * 
	 * @param activity
	 * @param callback
	 * @param autoLogin
	 */
	public static void login(Activity activity, IAccountExCallback callback,
			boolean autoLogin) {
		AccountManager.getInstance().reLogin(activity, callback, autoLogin);
	}

	/**
	 * 初始化方法,调用pay方法前必须先调用
	 * 
	 * @param activity
	 * @param paramString
	 *            订单信息
	 * @param paramInt
	 */
	public static void init(Activity activity, String paramString,
			int paramInt) {
		initialized = true;
		// Stores the application context, so AppConfig does not keep the activity itself.
		AppConfig.getInstance().setContext(activity.getApplicationContext());
		AppConfig.getInstance().orderInfo = paramString;
		DeviceInfo.getInstance();
		String deviceId = DeviceInfo.getDeviceId(activity);
		// The device id and the order info string passed to init both go into SdkInfo.
		SdkInfo sdkInfo = new SdkInfo("", "3.2.75", deviceId, paramString, "phone");
		PackageManager packageManager = activity.getPackageManager();
		AppInfo localA;
		try {
			ApplicationInfo appInfo = packageManager
					.getApplicationInfo(activity.getPackageName(), 0);
			PackageInfo packageInfo = packageManager
					.getPackageInfo(activity.getPackageName(), 0);
			// firstInstallTime 仅在 API 9 及以上可用
			String installTime = Build.VERSION.SDK_INT > 8 ? "" + packageInfo.firstInstallTime : "";
			String name = appInfo.name;
			String str = appInfo.packageName;
			String versionCode = "" + packageInfo.versionCode;
			localA = new AppInfo(name, str, versionCode, installTime, "");
		} catch (PackageManager.NameNotFoundException localA2) {
			localA2.printStackTrace();
			localA = null;
		}

		Collector.init(activity, sdkInfo, localA, new EnvInfo("", "0", "1", "0", "", ""));

		Analytics.init();
		Analytics.onEvent("11000", null);
		// paramInt only selects the analytics event: 0 logs "10001", and any other value logs
		// "10002".
		if (paramInt == 0) {
			Analytics.onEvent("10001", null);
		} else {
			Analytics.onEvent("10002", null);
		}

		TerminalInfo.report(activity);
		// Reads back the orderInfo just stored from paramString.
		TerminalRegister.register(activity, AppConfig.getInstance().orderInfo, "",
				"1");
	}

	/** 回收资源 */
	public final void recycle() {
		// Calls the static PayController.release, but only once pay has created a controller on
		// this instance.
		if (this.payUi != null) {
			PayController.release();
		}
	}

	/**
	 * 回调函数,取自activity
	 * 
	 * @param requestCode
	 * @param paramIntent
	 */
	public final void onActivityResult(int requestCode, Intent paramIntent) {
		// Passes the request code and intent to the controller unchanged.
		if (this.payUi != null) {
			this.payUi.onPayActivityResult(requestCode, paramIntent);
		}
	}

	/**
	 * 支付方法,使用前必须调用init方法进行初始化
	 * 
	 * @param activity
	 * @param callback
	 *            支付结果回调接口
	 */
	public final void pay(Activity activity, IPayResultCallback callback) {
		this.payResultCallback = callback;
		// Without init, the activity is finished and the stored callback is never called.
		if (!initialized) {
			Log.e("PayProxy",
					"调用支付接口前请先调用init函数，如果调用了，请检查参数是否正确...");
			activity.finish();
		} else {

			// Each pay call opens a new analytics session, and a new PayController replaces any
			// earlier one on this instance.
			Analytics.newSession();
			Analytics.onEvent("12000", null);

			Logger.log("Server URL = http://payserver.example:9988/");
			this.payUi = new PayController(activity);
			this.payUi.startPay(callback);
		}
	}

	public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean ret = false;
		if (this.payUi != null) {
			// Returns the controller's answer, and false before pay has started.
			ret = this.payUi.handleBackKey(paramInt, paramKeyEvent);
		}
		return ret;
	}

	public final Dialog getDialog() {
		Dialog dialog = null;
		if (this.payUi != null) {
			// The dialog comes from a static factory; this instance only gates whether it is
			// created.
			dialog = PayController.createDialog();
		}
		return dialog;
	}

	public final void onResume() {
		if (this.payUi != null) {
			PayController.onResume2();
		}
	}

	public final void onPause() {
		if (this.payUi != null) {
			PayController.onPause2();
		}
	}

	public final void onStart() {
		if (this.payUi != null) {
			PayController.onStart2();
		}
	}

	public final void onDestroy() {
		if (this.payUi != null) {
			PayController.onConfigurationChanged2();
		}
	}

	public final void onStop() {
		if (this.payUi != null) {
			PayController.onStop2();
		}
	}

	public final void onRestart() {
		if (this.payUi != null) {
			PayController.onRestart2();
		}
	}

	public final void onBackPressed() {
		if (this.payUi != null) {
			PayController.onStop2();
		}
	}

}
