// Stand-in for the payment SDK's data collection (com.fentenix.collect): its collection server is not available; logs only.
package com.fentenix.collect.core;

import android.app.Activity;
import android.util.Log;

import com.fentenix.collect.model.AppInfo;
import com.fentenix.collect.model.EnvInfo;
import com.fentenix.collect.model.SdkInfo;

public final class Collector {
	public static void init(Activity activity, SdkInfo sdk, AppInfo app, EnvInfo env) {
		Log.d("Collector", "init " + sdk + " " + app + " " + env);
	}
}
