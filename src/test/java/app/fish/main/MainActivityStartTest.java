package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import fish.util.AppUtils;
import game.fish.data.GameApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity shows the logo, InitThread asks the game server stand-in for the
 * account and zones, and its message brings up the login screen, whose zone button lists the zones.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest extends GameTestSupport {

	@Test
	public void initThreadBringsTheLoginScreen() throws Exception {
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		assertSame(navigator.loginView, navigator.currentView);
		assertTrue(navigator.loginView.open);

		// the zone button opens the zone list over the login screen
		LoginView login = navigator.loginView;
		// The tap lands at the centre of firstRect, the zone button.
		tap(login, login.firstRect.centerX(), login.firstRect.centerY());
		// open turns false while the list is up, yet the current view is still the login screen.
		assertFalse(login.open);
		assertSame(login, navigator.currentView);
		ListView zones = null;
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The zone list is added to the activity's content frame, not to the navigator. If there
		// are several, the last ListView found is kept.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ListView) {
				zones = (ListView) content.getChildAt(i);
			}
		}
		assertNotNull(zones);
		// The list has one row per entry of GameApi.zoneList.
		assertEquals(GameApi.zoneList.size(), zones.getAdapter().getCount());
	}

	/** The card picker's back button in the sell modes goes back to the bag tab it came from. */
	@Test
	public void sellPickerBackReturnsToTheBag() throws Exception {
		// The account is made but startLoading is never called, so the bag is opened from the
		// login screen's navigator.
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		assertTrue(GameApi.uReg(activity));
		assertTrue(GameApi.login(activity, GameApi.zoneId));
		GameApi.getRanNick();
		assertEquals(0, GameApi.newUser(activity, 10001));

		// Bag tab 1 is opened first, so the picker has a tab to come back to.
		navigator.showBagMode(1);
		assertTrue(navigator.currentView instanceof BagView);
		navigator.showBagView(1, 0L, null);
		CardPickView picker = (CardPickView) navigator.currentView;
		// The tap lands 2 px inside the scaled point (66, 222), so it falls within the back button
		// at this screen's scale.
		tap(picker, AppUtils.scaleWidth(66) + 2, AppUtils.scaleHeight(222) + 2);
		assertTrue(navigator.currentView instanceof BagView);
		assertEquals(1, ((BagView) navigator.currentView).selectedTab);
	}
}
