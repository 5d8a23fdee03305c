/*
 * A ProgressDialog whose setText just forwards to setMessage.
 */
package com.fentenix.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 等待框
 */
public final class WaitingDialog extends ProgressDialog {
	public WaitingDialog(Activity activity) {
		super(activity);
	}

	public void setText(String text) {
		setMessage(text);
	}
}
