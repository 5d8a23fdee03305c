// Stand-in for the Tenpay service app's client helper: no Tenpay app here; a payment always comes back cancelled.
package com.tenpay.android.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {
	private final Activity activity;

	public TenpayServiceHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean isTenpayServiceInstalled() {
		try {
			activity.getPackageManager().getPackageInfo("com.tenpay.android.service", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void installTenpayService() {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tenpay.android.service")));
		} catch (Exception e) {
			// no market app
		}
	}

	/** Answers on handler with message what and the JSON result: the user cancelled (66200003). */
	public boolean pay(Map<String, String> params, Handler handler, int what) {
		// The params are ignored and no Tenpay app is started, unlike the real helper.
		String result = "{\"statusCode\":\"66200003\",\"info\":\"用户取消支付\",\"result\":\"\"}";
		handler.obtainMessage(what, result).sendToTarget();
		return true;
	}
}
