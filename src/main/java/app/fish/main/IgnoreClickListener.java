/*
 * Dialog button handler whose onClick body is empty, so a click starts no work of its own.
 */
package app.fish.main;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	IgnoreClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
