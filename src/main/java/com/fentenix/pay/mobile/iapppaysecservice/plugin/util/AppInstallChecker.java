/*
 * Reports whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException means the package is absent, so the method returns false instead of
 * throwing.
 */
package com.fentenix.pay.mobile.iapppaysecservice.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallChecker {
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
