/*
 * Keeps an InputPanel in step with its text field. After each edit it hides the tip view, shows
 * the clear button only while the text is non-empty, and has the panel refresh its input. The
 * before-change and on-change callbacks do nothing.
 */
package com.fentenix.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class TextInputWatcher implements TextWatcher {
	final InputPanel panel;

	TextInputWatcher(InputPanel inputpanelx) {
		panel = inputpanelx;
	}

	public final void afterTextChanged(Editable editable) {
		if (panel.tipView.getVisibility() == View.VISIBLE) {
			panel.tipView.setVisibility(View.GONE);
		}

		if (editable.length() > 0) {
			panel.clearButton.setVisibility(View.VISIBLE);
		} else {
			panel.clearButton.setVisibility(View.GONE);
		}

		panel.refreshInput(panel);
	}

	public final void beforeTextChanged(CharSequence charsequence, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence charsequence, int start,
			int before, int count) {
	}
}
