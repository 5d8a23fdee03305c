// Stand-in for the payment SDK's terminal registration (com.fentenix.terminal): its server is not available; logs only.
package com.fentenix.terminal;

import android.app.Activity;
import android.util.Log;

public final class TerminalRegister {
	public static void register(Activity activity, String appInfo, String userName, String type) {
		Log.d("TerminalRegister", "register " + appInfo + " " + userName + " " + type);
	}
}
