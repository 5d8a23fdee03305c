/*
 * Callback that reLogin installs. On any result it sends a fresh PreGetRequest through
 * endSession2, logs analytics event 12500 with startTime, forwards the result to the ex callback,
 * and then reports terminal statistics with the current order info and the response.
 */
package com.fentenix.account;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.proxy.AppConfig;
import com.fentenix.terminal.TerminalStat;

import java.util.HashMap;

final class ExLoginCallback implements IAccountCallback {
	final AccountManager owner;
	final Activity activity;
	final IAccountExCallback exCallback;
	ExLoginCallback(AccountManager _context,Activity _activity, IAccountExCallback _exCallback) {
		owner = _context;
		activity = _activity;
		exCallback = _exCallback;
	}

	@Override
	public final void onCallBack(int result_code, String response) {
		Logger.log("loginUI onCallBack");
		// endSession2 is static; this getInstance call only makes sure the session singleton
		// exists.
		LoginSession.getInstance();
		LoginSession.endSession2(activity);
		HashMap<String, String> report = new HashMap<String, String>();
		report.put("msg", owner.startTime + "");
		Analytics.onEvent("12500", report);
		// The caller is notified before TerminalStat.report runs, so the report's result does not
		// affect what the caller receives.
		exCallback.onCallBack(result_code, response, owner.startTime);
		TerminalStat.report(activity, AppConfig.getInstance().orderInfo, response, "2");
	}
}
