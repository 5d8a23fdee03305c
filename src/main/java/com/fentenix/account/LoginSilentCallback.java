/*
 * Used by startLoginFlow when no loading is shown: passes the code and message straight to the
 * caller's callback and drops the data argument.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;

final class LoginSilentCallback extends
		LoginSession.NoopCallback {
	final AccountManager owner;

	final IAccountCallback callback;
	LoginSilentCallback(AccountManager _context, IAccountCallback _callback) {
		this.owner = _context;
		this.callback = _callback;
	}

	@Override
	public final void onResult(int result_code, String msg,
			String result_obj) {
		super.onResult(result_code, msg, result_obj);
		callback.onCallBack(result_code, msg);
	}
}
