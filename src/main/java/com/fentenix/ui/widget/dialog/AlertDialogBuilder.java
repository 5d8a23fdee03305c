/*
 * Overrides the common AlertDialog.Builder setters to call the parent and return this type, so a
 * chain can go on to setConfirmButton, which is simply the positive button under another name.
 */
package com.fentenix.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框; 各 set 方法返回本类, 便于连写
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	/**
	 * Setters not overridden here still return the plain AlertDialog.Builder, so a chain that uses
	 * one can no longer reach setConfirmButton.
	 */
	public AlertDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialogBuilder setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public AlertDialogBuilder setMessage(CharSequence message) {
		super.setMessage(message);
		return this;
	}

	@Override
	public AlertDialogBuilder setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		return this;
	}

	@Override
	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}

	@Override
	public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setNeutralButton(text, listener);
		return this;
	}

	/** 确认按钮, 即 positive 按钮 */
	public AlertDialogBuilder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}
}
