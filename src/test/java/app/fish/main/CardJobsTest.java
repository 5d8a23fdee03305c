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

import kk.fish.data.VersionInfo;

import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The card jobs from the home screen: catalogue, card info, bag and pieces, picker and selling,
 * equipment, partners, feeding, evolving, training, purifying and the lineup upgrades, each
 * through the screens' own taps and the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class CardJobsTest extends GameTestSupport {

	/** A guest with a role; seed changes the stand-in's player before LoadThread logs it in to the home screen. */
	private MainActivity home(Consumer<Model.Player> seed) throws Exception {
		MainActivity activity = startToLogin();
		assertTrue(GameApi.uReg(activity));
		assertTrue(GameApi.login(activity, GameApi.zoneId));
		GameApi.getRanNick();
		assertEquals(0, GameApi.newUser(activity, 10001));
		// The seed runs after the role exists but before loading, so LoadThread's first full read
		// includes it.
		seed.accept(player());
		activity.startLoading(GameApi.zoneId);
		waitFor(activity.screenManager, CardListView.class);
		return activity;
	}

	private long card(int cardId, int exp) {
		Model.Card c = server.model.addCard(player(), cardId);
		c.exp = exp;
		return c.storeId;
	}

	/** Taps the middle of the view's TouchButton field. */
	private static void press(View view, String button) {
		press(view, view, button);
	}

	/** Taps view in the middle of owner's TouchButton field (a header's button, say). */
	private static void press(View view, Object owner, String button) {
		TouchButton b = ReflectionHelpers.getField(owner, button);
		// Hits the middle of the button's area: with hitX 100 and width 80, x is 140. The fields
		// are read by name, so renaming them breaks the tests.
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
				// Returns null when no list is shown; the caller has to handle that.
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}


	/** The view of the given class in the popup windows shown over the screen, or null. */
	private static <T extends View> T popup(Class<T> type) {
		// WindowManagerGlobal's private mViews holds every window root. They are scanned from last
		// to first so that the most recent popup wins.
		java.util.List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			T v = find(roots.get(i), type);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Depth-first and parent first: the first match found is returned, or null.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The picker's row for the card storeId. */
	private static View pickRow(MainActivity activity, long storeId) {
		return rowOf(activity, "cardKey", storeId);
	}

	/** The list's row whose field key holds id. */
	private static View rowOf(MainActivity activity, String key, long id) {
		// Only the first 60 rows are searched; a card further down fails as missing. The field is
		// read as a Number, so both int and long keys compare.
		for (int i = 0; i < 60; i++) {
			View r = row(activity, i);
			if (r != null && ((Number) ReflectionHelpers.getField(r, key)).longValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no row for " + id);
	}

	/** A tap on a picker or bag row's wide button (right of its card image). */
	private static void pick(View row) {
		// (300, 40) in design space lands on the row's wide button, right of the card image.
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
		assertEquals(18, pics.items.size());
		android.graphics.Rect gear = ReflectionHelpers.getField(pics, "slot2Bounds");
		tap(pics, gear.centerX(), gear.centerY());
		assertEquals(7, ((PicListView) nav.currentView).items.size());
	}

	/**
	 * Selling from the bag: the card info popup locks a card, which the sell picker (the store read
	 * again) then refuses; three cards sell at once, after the confirm popup for the high-star one,
	 * for the prices the picker shows.
	 */
	@Test
	public void bagSellsPickedCardsButNotLockedOnes() throws Exception {
		long[] ids = new long[4];
		MainActivity activity = home(p -> {
			ids[0] = card(10002, 0);
			ids[1] = card(10004, 100);
			ids[2] = card(10009, 0);
			ids[3] = card(10003, 0);
		});
		ScreenNavigator nav = activity.screenManager;
		press(nav.currentView, "bagButton");
		// The four seeded cards plus the leader the new role started with.
		assertEquals(5, ((BagView) nav.currentView).items.size());
		// a bag row's card image opens the card info popup; its lock button locks the card
		tap(rowOf(activity, "itemId", ids[3]), AppUtils.scaleWidth(30), AppUtils.scaleHeight(30));
		press(popup(CardInfoView.class), "lockButton");
		press(nav.currentView, "sellButton");
		CardPickView picker = (CardPickView) nav.currentView;
		pick(pickRow(activity, ids[3]));
		assertEquals("此卡片已锁住，不能操作，请先解锁", toast());
		// The leader stands at place 1, so the picker treats it as equipped.
		pick(pickRow(activity, player().card(player().place(1)).storeId));
		assertEquals("此卡片已被装备", toast());

		pick(pickRow(activity, ids[0]));
		pick(pickRow(activity, ids[1]));
		pick(pickRow(activity, ids[2]));
		assertEquals(3, picker.selectedKeys.size());
		int shown = 0;
		for (int i = 0; i < 3; i++) {
			shown += VersionInfo.getEnhanceCost(GameApi.currentSession.progress.storeCards.get(ids[i]));
		}
		press(picker, "confirmButton");
		AlertView confirm = popup(AlertView.class);
		press(confirm, "yesButton");
		assertEquals("获取金币" + shown, toast());
		// The leader and the locked card ids[3] are all that remain.
		assertEquals(2, player().store.size());
		assertTrue(player().store.containsKey(ids[3]));
		// The seeded role holds no gold, so its gold is exactly the sale total.
		assertEquals(shown, player().gold);
		assertEquals(shown, GameApi.currentSession.progress.gold.getValue());
	}

	private static void tapRect(View view, String rects, int i) {
		// The field is a Rect array, one rectangle per slot; i picks the slot.
		android.graphics.Rect r = ((android.graphics.Rect[]) ReflectionHelpers.getField(view, rects))[i];
		tap(view, r.centerX(), r.centerY());
	}

	/**
	 * Equipment from the role button: two skills go into the leader's skill slots (a second copy of
	 * one refused) and two gear pieces into the weapon and back slots; through their info popups a
	 * skill comes off and another is changed.
	 */
	@Test
	public void equipmentTakesSkillsAndGear() throws Exception {
		long[] ids = new long[6];
		MainActivity activity = home(p -> {
			ids[0] = card(30001, 0);
			ids[1] = card(30002, 0);
			ids[2] = card(30001, 0);
			ids[3] = card(10004, 0);
			ids[4] = card(21001, 0);
			ids[5] = card(22001, 0);
		});
		ScreenNavigator nav = activity.screenManager;
		long leader = player().team[0];
		press(nav.currentView, ((CardListView) nav.currentView).header, "roleButton");
		EquipmentView equip = (EquipmentView) nav.currentView;
		// Slots 1 and 2 are skill slots. The index in positions.get(leader) matches the slot
		// tapped.
		tapRect(equip, "slotRects", 1);
		pick(pickRow(activity, ids[0]));
		tapRect(nav.currentView, "slotRects", 2);
		pick(pickRow(activity, ids[2]));
		assertEquals("同样技能只能装备一个", toast());
		pick(pickRow(activity, ids[1]));
		assertTrue(nav.currentView instanceof EquipmentView);
		assertEquals(ids[0], player().positions.get(leader)[1]);
		assertEquals(ids[1], player().positions.get(leader)[2]);
		assertEquals(ids[1], GameApi.currentSession.progress.findPos(leader).cards[2].storeId);
		// gear: the weapon and back slots take a weapon and a back piece
		tapRect(nav.currentView, "slotRects", 5);
		pick(pickRow(activity, ids[4]));
		tapRect(nav.currentView, "slotRects", 6);
		pick(pickRow(activity, ids[5]));
		assertEquals(ids[4], player().positions.get(leader)[4]);
		assertEquals(ids[5], player().positions.get(leader)[5]);

		tapRect(nav.currentView, "slotRects", 1);
		press(popup(CardInfoView.class), "dropCardButton");
		assertEquals("卡片已卸下", toast());
		assertEquals(0, player().positions.get(leader)[1]);
		// the second skill's info popup changes it for the other copy of the first
		tapRect(nav.currentView, "slotRects", 2);
		press(popup(CardInfoView.class), "changeCardButton");
		pick(pickRow(activity, ids[2]));
		assertEquals(ids[2], player().positions.get(leader)[2]);
	}

	/**
	 * Team upgrade from the home screen's lineup label 阵位: two bonuses rise for practice points
	 * until they run short; the second tab waits for level 32, then rerolls the bonuses open at the
	 * level once a day for free, then for ingots.
	 */
	@Test
	public void teamUpgradeFromTheLineupLabel() throws Exception {
		// The points pay for exactly two upgrades at level-1 cost, so the third is refused and the
		// count ends at 0.
		MainActivity activity = home(p -> p.teamPoint = 2 * kk.fish.data.VersionInfo.getHpGain(1));
		ScreenNavigator nav = activity.screenManager;
		tapField(nav.currentView, "teamRect");
		TeamView team = (TeamView) nav.currentView;
		tap(team, team.rightRect.centerX(), team.rightRect.centerY());
		assertEquals("级别32开启", toast());
		// the player reaches level 36 meanwhile; the next reply brings it
		player().exp = 50000;
		press(team, "upgradeButton1");
		assertEquals("升级成功", toast());
		press(team, "upgradeButton2");
		assertEquals("升级成功", toast());
		press(team, "upgradeButton1");
		assertEquals("亲，历炼不足哦~", toast());
		assertEquals(1, player().propLevels[0]);
		assertEquals(1, player().propLevels[1]);
		assertEquals(0, player().teamPoint);
		assertEquals(1, GameApi.currentSession.progress.gameTeamInfo.prop2Level);
		tap(team, team.rightRect.centerX(), team.rightRect.centerY());
		TeamView2 team2 = (TeamView2) nav.currentView;
		press(team2, "refreshButton");
		assertEquals("刷新成功", toast());
		for (int i = 0; i < 9; i++) {
			assertTrue(player().counters.get("addProp" + i) > 0);
			assertEquals((int) player().counters.get("addProp" + i), GameApi.currentSession.progress.gameTeamInfo.addProps[i]);
		}
		// the day's free reroll is used; the paid one wants 20 ingots
		press(team2, "refreshPaidButton");
		assertNotNull(popup(AlertView.class));
	}

	/**
	 * Reputation level-up from the home screen's 声望: five grades for their reputation and gold, the
	 * sixth refused for want of reputation; grade 5 opens the partner screen's second tab's first place.
	 */
	@Test
	public void reputationLevelUpFromHome() throws Exception {
		MainActivity activity = home(p -> {
			// The reputation for five grades, and gold for those five plus partner place 100, so
			// gold ends at 0.
			p.rankPoint = (Integer) VersionInfo.priceValues.get(5);
			p.gold = VersionInfo.getLimitCost(100);
			for (int i = 1; i <= 5; i++)
				p.gold += VersionInfo.getTierCost(i);
		});
		ScreenNavigator nav = activity.screenManager;
		press(nav.currentView, "levelUpButton");
		LevelUpView levelUp = (LevelUpView) nav.currentView;
		for (int i = 1; i <= 5; i++) {
			press(levelUp, "levelUpButton");
			assertEquals("声望 升级到" + i + "级", toast());
		}
		press(levelUp, "levelUpButton");
		assertEquals("亲，声望不足,还不能升级", toast());
		assertEquals(0, player().teamLevel);

		nav.showArenaView(2);
		tapRect(nav.currentView, "slotRects", 0);
		press(popup(AlertView.class), "yesButton");
		assertTrue(player().counters.containsKey("support100"));
		assertEquals(0, player().gold);
	}

	/**
	 * Feeding from the home screen's 强化: the leader is picked, then food; three cost more gold
	 * than held and are refused, two are eaten and leave the store, the leader gains their exp.
	 * Evolving waits for level 20.
	 */
	@Test
	public void feedTheLeaderTwoCards() throws Exception {
		long[] ids = new long[3];
		MainActivity activity = home(p -> {
			ids[0] = card(10002, 300);
			ids[1] = card(10003, 500);
			ids[2] = card(10004, 0);
			// 200 gold is too little for three foods but exactly enough for two, so gold ends at
			// 0.
			p.gold = 200;
		});
		ScreenNavigator nav = activity.screenManager;
		long leader = player().card(player().place(1)).storeId;
		press(nav.currentView, "eatButton");
		EatView eat = (EatView) nav.currentView;
		tap(eat, eat.centerRect.centerX(), eat.centerRect.centerY());
		pick(pickRow(activity, leader));
		press(nav.currentView, "selectEatButton");
		CardPickView picker = (CardPickView) nav.currentView;
		for (long id : ids) {
			pick(pickRow(activity, id));
		}
		press(picker, "confirmButton");
		press(nav.currentView, "meatButton");
		assertEquals("金币不足", toast());
		assertEquals(4, player().store.size());

		press(nav.currentView, "selectEatButton");
		// Picking ids[2] again unselects it, which leaves the 300- and 500-exp cards to be eaten.
		pick(pickRow(activity, ids[2]));
		press(nav.currentView, "confirmButton");
		press(nav.currentView, "meatButton");
		assertEquals(2, player().store.size());
		assertEquals(0, player().gold);
		// The two foods hold 300 + 500 = 800 exp, and the leader gains six tenths of it: 480.
		assertEquals(6 * 800 / 10, player().store.get(leader).exp);
		assertEquals(480, GameApi.currentSession.progress.storeCards.get(leader).exp.getValue());

		eat = (EatView) nav.currentView;
		tap(eat, eat.level20Rect.centerX(), eat.level20Rect.centerY());
		assertEquals("级别20开启", toast());
	}

	private static void tapField(View view, String rect) {
		android.graphics.Rect r = ReflectionHelpers.getField(view, rect);
		tap(view, r.centerX(), r.centerY());
	}

	/**
	 * At level 35, through the feed screen's tabs: a 3-star fish evolves twice (one, then two
	 * cards of its kind) until no material is left; the leader trains until the pills run out (ten
	 * results dropped, the last kept, each as drawn); a 3-star gear opens two bonuses, rerolls them and refines them with
	 * two stones, and is refused the third bonus a 4-star would have.
	 */
	@Test
	public void evolveTrainAndPurifyFromLevel35() throws Exception {
		long[] ids = new long[5];
		MainActivity activity = home(p -> {
			p.exp = 50000;
			ids[0] = card(10007, 383967);
			ids[1] = card(10007, 0);
			ids[2] = card(10007, 10);
			ids[3] = card(10007, 20);
			ids[4] = card(20002, 0);
			// The gold is used up by the two evolutions, and 55 pills pay for eleven trainings at
			// 5 each. Ten are dropped and one is kept, so the twelfth training is refused.
			p.gold = 600000;
			p.counters.put("trainPills", 55);
			p.counters.put("purifyStones", 6);
			// the leader, trained below, past level 1: one training can't use up its potential (calcGrowthBonus)
			p.card(p.place(1)).exp = 300;
		});
		ScreenNavigator nav = activity.screenManager;
		long leader = player().card(player().place(1)).storeId;
		press(nav.currentView, "eatButton");
		tapField(nav.currentView, "level20Rect");
		tapField(nav.currentView, "panelRect");
		pick(pickRow(activity, ids[0]));
		press(nav.currentView, "beginButton");
		assertEquals("进化成功", toast());
		assertEquals(2, ((EvolveView) nav.currentView).selectedIds.size());
		press(nav.currentView, "beginButton");
		assertEquals("进化成功", toast());
		press(nav.currentView, "beginButton");
		assertEquals("亲，材料不足", toast());
		assertEquals(2, player().store.get(ids[0]).addPoint);
		// The three 10007 materials are used up; the leader, ids[0] and the gear remain.
		assertEquals(3, player().store.size());
		assertEquals(0, player().gold);

		tapField(nav.currentView, "slotRect3");
		tapField(nav.currentView, "attributeRect");
		pick(pickRow(activity, leader));
		TrainView train = (TrainView) nav.currentView;
		// untrained, no row can lose a point: no dropped result draws a red change
		for (int t = 0; t < 10; t++) {
			press(train, "trainButton1");
			// The toast is the failure message, so a refused training shows why.
			assertEquals(toast(), leader, GameApi.trainState.storeId);
			assertTrue(Math.min(Math.min(GameApi.trainState.addProp1, GameApi.trainState.addProp2),
					Math.min(GameApi.trainState.addProp3, GameApi.trainState.addProp4)) >= 0);
			press(train, "dropButton");
			assertEquals(0, GameApi.trainState.storeId);
		}
		press(train, "trainButton1");
		int[] deltas = { GameApi.trainState.addProp1, GameApi.trainState.addProp2, GameApi.trainState.addProp3, GameApi.trainState.addProp4 };
		press(train, "accessButton");
		assertEquals(0, GameApi.trainState.storeId);
		press(train, "trainButton1");
		assertEquals("培养丹不足5个", toast());
		for (int i = 0; i < 4; i++) {
			assertEquals(deltas[i], player().store.get(leader).addProp[i]);
		}

		tapField(nav.currentView, "slot4Rect");
		tapField(nav.currentView, "bigCardRect");
		pick(pickRow(activity, ids[4]));
		PurifyView purify = (PurifyView) nav.currentView;
		press(purify, "purifyButton");
		press(popup(AlertView.class), "yesButton");
		assertEquals("激活成功", toast());
		press(purify, "purifyButton");
		press(popup(AlertView.class), "yesButton");
		assertEquals("激活成功", toast());
		press(purify, "purifyButton");
		assertEquals("绿色卡最多只有两条属性", toast());
		Model.Card gear = player().store.get(ids[4]);
		assertTrue(gear.addProp[0] > 0 && gear.addProp[1] > 0 && gear.addProp[2] == 0);
		press(purify, "refreshButtonOne");
		assertEquals("刷新成功", toast());
		press(purify, "eatButton");
		press(purify, "eatButton");
		press(purify, "accessButton");
		assertEquals("精炼成功", toast());
		assertEquals(2, gear.addPoint);
		// The six stones are all used by the activations and the two feeds.
		assertEquals(0, (int) player().counters.get("purifyStones"));
		assertEquals(gear.addProp[1], GameApi.currentSession.progress.storeCards.get(ids[4]).addProp2.getValue());
	}

	/**
	 * The home screen's leader portrait opens the leader picker (mode 200), which takes only a
	 * placed card and makes it the leader; the old leader can then be taken off the lineup.
	 */
	@Test
	public void leaderPortraitPicksTheLeader() throws Exception {
		long[] ids = new long[2];
		MainActivity activity = home(p -> {
			ids[0] = card(10002, 0);
			ids[1] = card(10003, 0);
			// Only a card already placed in the lineup can become leader, so ids[1] is put at
			// place 2 first.
			p.fill(p.place(2), ids[1]);
		});
		ScreenNavigator nav = activity.screenManager;
		long leader = player().card(player().place(1)).storeId;
		tapField(nav.currentView, "leaderRect");
		pick(pickRow(activity, ids[0]));
		assertEquals("此卡片还没被使用", toast());
		pick(pickRow(activity, ids[1]));
		assertTrue(nav.currentView instanceof CardListView);
		assertEquals(ids[1], player().card(player().place(1)).storeId);
		assertEquals(10003, GameApi.currentSession.progress.card1.getValue());

		// the old leader, from its place on the home strip, comes off through its card info popup
		int place = 0;
		// Finds the old leader's place; an IndexOutOfBoundsException ends the loop if no place
		// holds it.
		while (GameApi.currentSession.progress.teamPositions.get(place).cards[0].storeId != leader) {
			place++;
		}
		tapRect(find(activity.findViewById(android.R.id.content), SlotView.class), "slotRects", place);
		tapRect(nav.currentView, "slotRects", 0);
		press(popup(CardInfoView.class), "dropCardButton");
		assertEquals("卡片已卸下", toast());
		assertNull(player().card(GameApi.currentSession.progress.teamPositions.get(place).posId));
	}

	/**
	 * The bag's pieces tab joins ten pieces into a card (five are refused); from level 35 the first
	 * partner place opens for its gold and takes a 2-star fish, the second is refused for want of
	 * gold.
	 */
	@Test
	public void piecesAndPartner() throws Exception {
		long[] ids = new long[1];
		MainActivity activity = home(p -> {
			p.exp = 50000;
			// Exactly the first partner place's price plus 1000, which is left after it opens.
			p.gold = VersionInfo.getLimitCost(0) + 1000;
			p.pieces.put(10005, 10);
			p.pieces.put(10006, 5);
			ids[0] = card(10004, 0);
		});
		ScreenNavigator nav = activity.screenManager;
		press(nav.currentView, "bagButton");
		BagView bag = (BagView) nav.currentView;
		tap(bag, bag.fourthTabRect.centerX(), bag.fourthTabRect.bottom - 2);
		assertEquals(toast(), 2, ((BagView) nav.currentView).items.size());
		pick(rowOf(activity, "itemId", 10006));
		// Five pieces are too few, so no 10006 card is made.
		assertEquals(0, player().store.values().stream().filter(c -> c.cardId == 10006).count());
		pick(rowOf(activity, "itemId", 10005));
		assertNotNull(popup(CardInfoView.class));
		assertEquals(0, (int) player().pieces.get(10005));
		assertEquals(5, (int) GameApi.currentSession.progress.cardCounts.get(10006));
		assertEquals(1, player().store.values().stream().filter(c -> c.cardId == 10005).count());

		nav.showArenaView(1);
		tapRect(nav.currentView, "slotRects", 0);
		press(popup(AlertView.class), "yesButton");
		assertTrue(player().counters.containsKey("support0"));
		assertEquals(1000, player().gold);
		// the strip below still holds every place the level opens: its 援1, after them, opens the partner page again
		tapRect(find(activity.findViewById(android.R.id.content), SlotView.class), "slotRects",
				VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(player().exp)));
		assertTrue(nav.currentView instanceof SupportView);
		tapRect(nav.currentView, "slotRects", 0);
		pick(pickRow(activity, ids[0]));
		assertEquals(ids[0], (long) player().counters.get("support0"));
		assertEquals(10004, ((SupportView) nav.currentView).slots[0][0].data.cardId);
		tapRect(nav.currentView, "slotRects", 1);
		assertEquals("级别不够，不能开启", toast());
	}
}
