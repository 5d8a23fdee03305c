// Stand-in for the payment SDK's login statistics (com.fentenix.terminal): its server is not available; logs only.
package com.fentenix.terminal;

import android.app.Activity;
import android.util.Log;

public final class TerminalStat {
	public static void report(Activity activity, String appInfo, String userName, String type) {
		Log.d("TerminalStat", "report " + appInfo + " " + userName + " " + type);
	}
}
