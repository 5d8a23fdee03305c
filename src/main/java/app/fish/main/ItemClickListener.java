/*
 * Stores the id of the GameApi.zoneList entry at the tapped position as GameApi.zoneId, then shows
 * the login view; position must index zoneList.
 */
package app.fish.main;

import android.view.View;
import android.widget.AdapterView;

import game.fish.data.GameApi;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final ScreenNavigator owner;

	ItemClickListener(ScreenNavigator owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		GameApi.zoneId = GameApi.zoneList.get(position).id;
		owner.showLoginView();
	}
}
