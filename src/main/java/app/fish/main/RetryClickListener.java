/*
 * Dialog button handler that, reached through the owning message handler, makes the screen manager
 * show the loading view with argument 1.
 */
package app.fish.main;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final MainActivity.MessageHandler owner;
	RetryClickListener(MainActivity.MessageHandler makeup) {
		owner = makeup;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.screenManager.showLoadingView(1);
	}
}
