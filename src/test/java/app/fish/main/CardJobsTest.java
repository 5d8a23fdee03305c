package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fish.util.AppUtils;
import fish.util.TouchButton;
import game.fish.data.GameApi;

import host.Model;

import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The card jobs from the home screen: catalogue, card info, bag and pieces, picker and selling,
 * equipment, partners, feeding, evolving, training, purifying and the lineup upgrades, each
 * through the screens' own taps and the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends GameTestSupport {

	/** A guest with a role; seed changes the stand-in's player before LoadThread logs it in to the home screen. */
	private MainActivity home(Consumer<Model.Player> seed) throws Exception {
		MainActivity activity = startToLogin();
		assertTrue(GameApi.uReg(activity));
		assertTrue(GameApi.login(activity, GameApi.zoneId));
		GameApi.getRanNick();
		assertEquals(0, GameApi.newUser(activity, 10001));
		seed.accept(player());
		activity.startLoading(GameApi.zoneId);
		waitFor(activity.screenManager, CardListView.class);
		return activity;
	}

	private Model.Player player() {
		return server.model.players.get(0);
	}

	private long card(int cardId, int exp) {
		Model.Card c = server.model.addCard(player(), cardId);
		c.exp = exp;
		return c.storeId;
	}

	/** Taps the middle of the view's TouchButton field. */
	private static void press(View view, String button) {
		TouchButton b = ReflectionHelpers.getField(view, button);
		int x = (Integer) ReflectionHelpers.getField(b, "hitX") + (Integer) ReflectionHelpers.getField(b, "width") / 2;
		int y = (Integer) ReflectionHelpers.getField(b, "hitY") + (Integer) ReflectionHelpers.getField(b, "height") / 2;
		tap(view, x, y);
	}

	/** Row i of the list shown over the screen. */
	private static View row(MainActivity activity, int i) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int k = 0; k < content.getChildCount(); k++) {
			if (content.getChildAt(k) instanceof ListView) {
				ListView list = (ListView) content.getChildAt(k);
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** A tap on a picker or bag row's wide button (right of its card image). */
	private static void pick(View row) {
		tap(row, AppUtils.scaleWidth(300), AppUtils.scaleHeight(40));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The catalogue from the more menu lists the fish, and its tabs the gear and the skills of fish.db. */
	@Test
	public void catalogueListsEachCategory() throws Exception {
		MainActivity activity = home(p -> { });
		ScreenNavigator nav = activity.screenManager;
		press(nav.currentView, "moreButton");
		press(nav.currentView, "photoListButton");
		PicListView pics = (PicListView) nav.currentView;
		assertEquals(12, pics.items.size());
		android.graphics.Rect gear = ReflectionHelpers.getField(pics, "slot2Bounds");
		tap(pics, gear.centerX(), gear.centerY());
		assertEquals(2, ((PicListView) nav.currentView).items.size());
	}
}
