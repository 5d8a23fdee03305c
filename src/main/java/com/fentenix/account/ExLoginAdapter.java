/*
 * Adapts the two-argument IAccountCallback to IAccountExCallback by forwarding the code and
 * response plus the manager's startTime, read when the result arrives rather than at construction.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountExCallback;

final class ExLoginAdapter implements IAccountCallback {
	final AccountManager owner;
	final IAccountExCallback exCallback;
	ExLoginAdapter(AccountManager _context, IAccountExCallback _exCallback) {
		owner = _context;
		exCallback = _exCallback;
	}

	@Override
	public final void onCallBack(int result_code, String response) {
		exCallback.onCallBack(result_code, response, owner.startTime);
	}
}
