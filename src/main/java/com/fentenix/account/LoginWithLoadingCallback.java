/*
 * Used by startLoginFlow with a loading dialog: the base class closes the dialog, then the code
 * and message go to the caller's callback and the data value is dropped.
 */
package com.fentenix.account;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;

final class LoginWithLoadingCallback extends
		LoginSession.LoadingDialogCallback {
	final AccountManager owner;
	final IAccountCallback callback;
	LoginWithLoadingCallback(AccountManager _context, Activity _activity, String _loading,
			IAccountCallback _callback) {
		super(_activity, _loading);
		owner = _context;
		callback = _callback;
	}

	@Override
	public final void onResult(int result_code, String msg,
			String result_obj) {
		super.onResult(result_code, msg, result_obj);
		callback.onCallBack(result_code, msg);
	}
}
