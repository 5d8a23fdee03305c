/*
 * Handles the result of silentLogin's userDc attempt. Success forwards 0 and the response. Any
 * failure resets the saved token and retries through the silent-registration flow, with
 * SilentRetryCallback reporting to the same caller callback. Codes 101 and 102 also delete the
 * cached account first.
 */
package com.fentenix.account;

import com.fentenix.prepay.PrepayManager;
import com.fentenix.mpay.ifmgr.IAccountCallback;

final class SilentDcRetryCallback implements IAccountCallback {
	final AccountManager owner;
	final IAccountCallback callback;
	SilentDcRetryCallback(AccountManager _context, IAccountCallback _callback) {
		owner = _context;
		callback = _callback;
	}

	@Override
	public final void onCallBack(int result_code, String response) {
		if (result_code == 0) {
			callback.onCallBack(0, response);
		} else {
			if (result_code == 101 || result_code == 102) {
				// clearAccount is static; this getInstance call only makes sure the manager
				// singleton exists.
				AccountManager.getInstance();
				AccountManager.clearAccount(owner.context, owner.userDc);
			}
			PrepayManager.getInstance().saveToken("");
			owner.startLoginFlow(new SilentRetryCallback(this),
					false);
		}
	}
}
