/*
 * Used by silentLogin when the cached entry has no userDc. It normalizes the result: 0 keeps the
 * response, and any other code becomes 1 with an empty string. For example, initSdk's -1 becomes
 * 1.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class SilentFallbackCallback implements IAccountCallback {
	final AccountManager owner;
	final IAccountCallback callback;
	SilentFallbackCallback(AccountManager _context, IAccountCallback _callback) {
		owner = _context;
		callback = _callback;
	}

	@Override
	public final void onCallBack(int result_code, String response) {
		if (result_code == 0) {
			Logger.log("静默成功,进入批价");
			callback.onCallBack(0, response);
		} else {
			Logger.log("静默失败");
			callback.onCallBack(1, "");
		}
	}
}
