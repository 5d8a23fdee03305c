/*
 * Click listener that has the popup's activity navigator show a tip popup over that popup.
 */
package app.fish.main;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {
	final PopupView owner;
	OwnerClickListener(PopupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((MainActivity)owner.activity).screenManager.showTipPopup(owner);
	}
}
