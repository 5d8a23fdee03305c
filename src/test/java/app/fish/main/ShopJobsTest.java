package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;

import host.Model;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shop jobs from the home screen, against the game server stand-in: the shop's draws, the
 * mystery shop and its card exchange, and buying stamina and bag places in AlertView.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends GameTestSupport {

	/** Taps the middle of the view's TouchButton field. */
	static void press(View view, String button) {
		// The button is read from a field, not found in the view tree, so the field name must
		// match the view's own field.
		TouchButton b = ReflectionHelpers.getField(view, button);
		// Integer division puts the tap at the left half's last pixel for odd widths: hitX 10 and
		// width 41 give x 30.
		int x = ReflectionHelpers.<Integer>getField(b, "hitX") + ReflectionHelpers.<Integer>getField(b, "width") / 2;
		int y = ReflectionHelpers.<Integer>getField(b, "hitY") + ReflectionHelpers.<Integer>getField(b, "height") / 2;
		tap(view, x, y);
	}

	/** The view of the class in the top window that holds one (popups included), or null. */
	static <T extends View> T shown(Class<T> c) {
		// Idling first lets popups posted by the last tap add their windows before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		// Walking from the end makes the newest window win, so a popup over the home screen is
		// found before a view of the same class beneath it.
		for (int i = roots.size() - 1; i >= 0; i--) {
			T v = find(roots.get(i), c);
			// A view that has been removed but is still in the list is skipped, and the search
			// goes on to older windows.
			if (v != null && v.isAttachedToWindow())
				return v;
		}
		return null;
	}

	/**
	 * A depth-first, parent-first search: the view itself is checked before its children, and
	 * children are checked in index order.
	 */
	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void shopDrawsFreeOnceThenRefusesWithTooFewIngots() throws Exception {
		// the phone's wall clock: the sandbox's, read by the instrumented game.fish.data, set to the one ShopView2 reads
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		MainActivity a = startAtHome();
		a.screenManager.showTutorialView();
		ShopView2 shop = (ShopView2) a.screenManager.currentView;
		// Taken before the draw, so the assertions can count exactly one new card.
		int cards = player().store.size();

		press(shop, "silverButton");
		assertEquals(cards + 1, player().store.size());
		assertEquals(1, GameApi.rewardList.size());
		assertTrue(GameApi.currentSession.progress.storeCards.containsKey(GameApi.rewardList.get(0).storeId));
		assertNotNull(shown(CardInfoView.class));
		assertTrue(DailyCounter.getPrice2Times(a) > 0);

		// the day's free draw is used: 100 ingots, which the new player has not
		press(shop, "silverButton");
		AlertView alert = shown(AlertView.class);
		// Type 2 is the popup checked here after a refused draw; the next two assertions show that
		// nothing was taken or added.
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(alert, "type"));
		assertEquals(cards + 1, player().store.size());
		assertEquals(0, player().coin);
	}

	@Test
	public void mysteryShopSellsForIngotsAndExchangesTwoCards() throws Exception {
		MainActivity a = startAtHome();
		player().coin = 500;
		a.screenManager.showTutorialView();
		tap(a.screenManager.currentView, ((ShopView2) a.screenManager.currentView).eventRect.centerX(),
				((ShopView2) a.screenManager.currentView).eventRect.centerY());
		ShopView shop = (ShopView) a.screenManager.currentView;
		ListView list = shop.list;
		// The layout makes the list build its row views, so getChildAt can return a row.
		list.layout(0, 0, 480, 800);
		ShopItemView row = (ShopItemView) list.getChildAt(1);
		int price = GameApi.currentSession.shopItems.get(0).price;
		int cards = player().store.size();

		press(row, "buyButton");
		press(shown(AlertView.class), "yesButton");
		assertEquals(500 - price, player().coin);
		assertEquals(500 - price, GameApi.currentSession.progress.coin.getValue());
		assertEquals(cards + 1, player().store.size());
		assertEquals(1006, (int) ReflectionHelpers.<Integer>getField(shown(AlertView.class), "type"));

		// exchange: the picker (mode 301) with two cards chosen, its confirm, then popup 32's yes
		server.model.addCard(player(), GameApi.currentSession.shopItems.get(0).value);
		long[] two = new long[2];
		int i = 0;
		// Picks at most two cards whose cardId divided by 10000 is 1 and whose slot is 0. For
		// example, 10023 / 10000 = 1.
		for (Model.Card c : player().store.values())
			if (i < 2 && c.cardId / 10000 == 1 && c.slot == 0)
				two[i++] = c.storeId;
		a.screenManager.showBagView(301, 0L, null);
		CardPickView picker = (CardPickView) a.screenManager.currentView;
		picker.selectedKeys.add(two[0]);
		picker.selectedKeys.add(two[1]);
		press(picker, "confirmButton");
		press(shown(AlertView.class), "yesButton");
		assertTrue(!player().store.containsKey(two[0]) && !player().store.containsKey(two[1]));
		assertTrue(player().store.containsKey(GameApi.lastRewardCard.storeId));
		assertNotNull(shown(CardInfoView.class));
	}

	@Test
	public void staminaAndBagPlacesAreBoughtWithIngotsOrRefused() throws Exception {
		MainActivity a = startAtHome();
		Model.Player p = player();
		p.staminaBase = 0;
		// Zero base at the present time makes p.stamina(now) start at 0, as the first check after
		// the refusal confirms.
		p.staminaTime = server.model.now();

		// no ingots: popup 20's yes turns into the recharge prompt (popup 2), nothing bought
		a.screenManager.showActionPopup(a.screenManager.currentView, 20, "");
		press(shown(AlertView.class), "yesButton");
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(shown(AlertView.class), "type"));
		assertEquals(0, p.stamina(server.model.now()));

		p.coin = 200;
		GameApi.getStore(a);
		assertTrue(GameApi.login(a, GameApi.zoneId));
		a.screenManager.showActionPopup(a.screenManager.currentView, 20, "");
		press(shown(AlertView.class), "yesButton");
		assertEquals(120, p.stamina(server.model.now()));
		assertEquals(120, GameApi.currentSession.progress.getStamina());
		// Stamina cost 50 of the 200 ingots here, and the five bag places below cost another 50,
		// leaving 100.
		assertEquals(150, p.coin);

		int places = p.maxStore;
		a.screenManager.showActionPopup(a.screenManager.currentView, 27, "");
		press(shown(AlertView.class), "yesButton");
		assertEquals(places + 5, p.maxStore);
		assertEquals(places + 5, GameApi.currentSession.progress.maxStore.getValue());
		assertEquals(100, p.coin);
	}
}
