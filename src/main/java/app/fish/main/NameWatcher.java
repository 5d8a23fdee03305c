/*
 * After every edit, copies the navigator's inputField text into
 * GameApi.currentSession.progress.nick, reading the field rather than the passed Editable; the
 * other two callbacks do nothing.
 */
package app.fish.main;

import android.text.Editable;
import android.text.TextWatcher;

import game.fish.data.GameApi;

final class NameWatcher implements TextWatcher
{
	final ScreenNavigator owner;

	NameWatcher(ScreenNavigator owner) {
		this.owner = owner;
	}
	
	public final void afterTextChanged(Editable editable) {
		GameApi.currentSession.progress.nick = owner.inputField.getText().toString();
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public final void onTextChanged (CharSequence s, int start, int before, int count) {}
}
