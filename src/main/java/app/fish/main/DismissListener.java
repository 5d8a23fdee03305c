/*
 * Does nothing on its button click, so pressing the button only lets the dialog close.
 */
package app.fish.main;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
			final InstallClickListener owner;

			DismissListener(InstallClickListener owner) {
				this.owner = owner;
			}

			public final void onClick(DialogInterface dialog, int value) {}
}
