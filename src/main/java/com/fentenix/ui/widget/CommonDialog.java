/*
 * Wraps AlertDialog.Builder so that its chained setters return this subclass, keeping setCheckText
 * and isChecked reachable in a chain. setCheckText puts a check box in as the dialog's view, and
 * isChecked later reads its state.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * 带“不再提示”勾选框的提示框
 */
public final class CommonDialog {
	public static final class Builder extends AlertDialog.Builder {
		private CheckBox checkBox;

		public Builder(Activity activity) {
			super(activity);
		}

		@Override
		public Builder setTitle(CharSequence title) {
			super.setTitle(title);
			return this;
		}

		@Override
		public Builder setMessage(CharSequence message) {
			super.setMessage(message);
			return this;
		}

		@Override
		public Builder setCancelable(boolean cancelable) {
			super.setCancelable(cancelable);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			super.setPositiveButton(text, listener);
			return this;
		}

		public Builder setCheckText(CharSequence text) {
			// Each call builds a new check box and replaces the view, so isChecked reads only the
			// last one; with no call it answers false.
			checkBox = new CheckBox(getContext());
			checkBox.setText(text);
			setView(checkBox);
			return this;
		}

		public boolean isChecked() {
			return checkBox != null && checkBox.isChecked();
		}
	}
}
