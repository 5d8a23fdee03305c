/*
 * Dialog button handler that finishes the activity reached through the owning message handler,
 * leaving the process running.
 */
package app.fish.main;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final MainActivity.MessageHandler owner;
	FinishClickListener(MainActivity.MessageHandler makeup) {
		owner = makeup;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
