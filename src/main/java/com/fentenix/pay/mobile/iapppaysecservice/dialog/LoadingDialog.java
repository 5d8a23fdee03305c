/*
 * Shows a non-cancelable waiting dialog as soon as it is built with an activity, and closes it
 * when onResult delivers a response. Subclasses that override onResult must call super.onResult or
 * dismissDialog to close it.
 */
package com.fentenix.pay.mobile.iapppaysecservice.dialog;

import android.app.Activity;

import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.ui.dialog.WaitingDialog;

public abstract class LoadingDialog implements ResponseListener {
	private Activity activity = null;
	private WaitingDialog dialog = null;

	/**
	 * No dialog is created, so dismissDialog and onResult do nothing.
	 */
	public LoadingDialog() {
	}

	public LoadingDialog(Activity activity, String s) {
		if (activity != null) {
			this.activity = activity;
			dialog = new WaitingDialog(this.activity);
			dialog.setCancelable(false);
			dialog.setText(s);
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (activity != null && !activity.isFinishing() && dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResult(BaseResponse baseResponse) {
		if (activity != null && !activity.isFinishing() && dialog != null) {
			dialog.dismiss();
		}
	}
}
