/*
 * Final step of the silent retry chain. It reaches the original caller through parent.callback,
 * forwarding 0 with the response on success and 1 with an empty string on any failure.
 */
package com.fentenix.account;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class SilentRetryCallback implements IAccountCallback {
	final SilentDcRetryCallback parent;
	SilentRetryCallback(SilentDcRetryCallback _parent) {
		parent = _parent;
	}

	@Override
	public final void onCallBack(int result_code, String response) {
		if (result_code == 0) {
			Logger.log("静默成功,进入批价");
			parent.callback.onCallBack(0, response);
		} else {
			Logger.log("静默失败");
			parent.callback.onCallBack(1, "");
		}
	}
}
