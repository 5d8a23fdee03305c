// Stand-in for the payment SDK's terminal report (com.fentenix.terminal): its report server is not available; logs only.
package com.fentenix.terminal;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

public final class TerminalInfo {
	public static void report(Activity activity) {
		Log.d("TerminalInfo", "report " + Build.MODEL + " " + Build.VERSION.SDK_INT);
	}
}
