/*
 * Dialog button handler that ends the whole process with exit status 0, whichever button was
 * pressed.
 */
package app.fish.main;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
