package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupWindow;

import fish.util.AppUtils;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;

import host.Model;
import kk.fish.data.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battle jobs, tapped through from the home screen against the game server stand-in: the
 * dungeon list, a PvE fight with a helper in a swapped formation to its summary and the add-friend
 * screen, the elite stages' daily tries, PvP, the ranking, and the clock check after a fight.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest extends GameTestSupport {

	/** The list the screen shows over itself. */
	private static ListView list(MainActivity a) {
		// Returns the first ListView over the content, or null; row() then fails with a
		// NullPointerException when no list is shown.
		ViewGroup content = a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ListView)
				return (ListView) content.getChildAt(i);
		return null;
	}

	/** Row index of the screen's list, as its adapter makes it. */
	static View row(MainActivity a, int index) {
		ListView l = list(a);
		// With a null convertView the adapter builds a new row on each call, so a row holds no
		// state from one call to the next.
		return l.getAdapter().getView(index, null, l);
	}

	/** A tap at (x, y) of the 480x800 design space, on the screen's scale. */
	private static void at(View view, int x, int y) {
		// Design coordinates are scaled to the screen, so x 240 is the middle of the 480-wide
		// design at any size.
		tap(view, AppUtils.scaleWidth(x), AppUtils.scaleHeight(y));
	}

	/** The type of the alert popup shown last, or -1. */
	static int alert() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's kind is read from its "type" field by reflection, so renaming that field
		// breaks every alert check. A popup that is closed, or is not an AlertView, gives -1.
		return w != null && w.isShowing() && w.getContentView() instanceof AlertView
				? (Integer) ReflectionHelpers.getField(w.getContentView(), "type") : -1;
	}

	/** Runs the main looper until the playback's end (message 15) brings the summary. */
	static void waitForSummary(ScreenNavigator n) throws Exception {
		assertTrue(n.currentView instanceof GameEngine);
		// Polls every 100 ms for up to 120 s of real time, running the main looper's pending
		// messages each round. The assert after the loop names the screen if the summary never
		// came.
		long end = System.currentTimeMillis() + 120000;
		while (!(n.currentView instanceof SummaryView) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("screen " + n.currentView, n.currentView instanceof SummaryView);
	}

	/** Another role in the player's zone with its leader card. */
	private Model.Player other(String nick, int exp, int cardId) {
		// The account is made with an empty name; only the role's nick and exp matter here.
		Model.Player o = server.model.newPlayer(server.model.newAccount("").id, GameApi.zoneId, nick);
		o.exp = exp;
		Model.Card c = server.model.addCard(o, cardId);
		// The leader card goes to place 1, where the PvE detail expects the helper's fish before
		// the swap.
		o.fill(o.place(1), c.storeId);
		return o;
	}

	/** The player's own role at the server, at exp, read again by the client as a login does. */
	private Model.Player me(MainActivity a, int exp) {
		Model.Player p = server.model.player(GameApi.currentSession.progress.userId);
		p.exp = exp;
		assertTrue(GameApi.login(a, GameApi.zoneId));
		return p;
	}

	@Test
	public void pveFightWithAHelperToTheSummaryAndAddingTheHelper() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		Model.Player helper = other("路人甲", 300, 10005);
		Model.Player p = me(a, 0);

		// the status bar's fb button: the normal groups; the first group's stages, newest first
		at(n.currentView, 209, 767);
		assertTrue(n.currentView instanceof ModeSelectView);
		assertEquals(1, list(a).getAdapter().getCount());
		at(row(a, 0), 240, 38);
		assertEquals(0, GameApi.lastStoreId);
		assertEquals(2, list(a).getAdapter().getCount());
		at(row(a, 0), 240, 38);
		assertEquals(10101, GameApi.lastCardId);

		// the helpers: the zone's players who are not friends; the helper's row opens the formation
		assertTrue(n.currentView instanceof FriendSelectView);
		assertEquals(1, list(a).getAdapter().getCount());
		at(row(a, 0), 300, 38);
		assertTrue(n.currentView instanceof BoardView);
		// the player's fish dragged from place 0 onto place 1, the helper's: the two swap
		drag(n.currentView, AppUtils.scaleWidth(110), AppUtils.scaleHeight(328), AppUtils.scaleWidth(246), AppUtils.scaleHeight(328));

		// 开始: fightFb with the formation as set, then the playback of its detail
		at(n.currentView, 200, 672);
		assertTrue(n.currentView instanceof GameEngine);
		assertTrue(GameApi.fightDetail, GameApi.fightDetail.startsWith("0&1&10001&"));
		assertTrue(GameApi.fightDetail, GameApi.fightDetail.contains("|0&0&10005&"));
		assertEquals(114, p.stamina(server.model.now()));
		assertEquals(1, p.fightCount);
		// Beating 10101 moves the player on to 10102.
		assertEquals(10102, p.fuben);
		waitForSummary(n);
		// the win's exp took the player to level 2: popup 1005 over the summary
		assertEquals(1005, alert());

		// after DelayedRefresh a tap goes on to adding the helper as a friend
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
		at(n.currentView, 240, 300);
		assertTrue(n.currentView instanceof FriendAddView);
		at(n.currentView, 130, 665);
		assertTrue(ShadowToast.showedToast("你的请求已发出，请等待对方同意"));
		assertTrue(n.currentView instanceof ModeSelectView);
		assertEquals(p.uid, helper.messages.get(0).from);
	}

	@Test
	public void dungeonsRefusedWithoutStaminaAndBossBelowLevel9() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		Model.Player p = server.model.player(GameApi.currentSession.progress.userId);
		// Set before me(), so the login brings the low stamina to the client.
		p.staminaBase = 2;
		me(a, 0);

		n.showBattleList(0, 0);
		at(row(a, 0), 240, 38);
		// the stage asks 6 stamina: popup 20 (buy stamina) and no fight
		assertEquals(20, alert());
		assertTrue(n.currentView instanceof ModeSelectView);
		assertEquals(0, p.fightCount);
		// with the day's stamina buys used up, popup 22 (none left today) opens alone
		DailyCounter.setBuySta1Points(a, VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 2));
		// Counting the window roots shows whether popup 22 opens without a second window stacked
		// with it.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		at(row(a, 0), 240, 38);
		assertEquals(22, alert());
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);

		// the boss tab opens at level 9
		n.showBattleList(0, -1);
		at(n.currentView, 340, 280);
		assertTrue(ShadowToast.showedToast("级别9开启"));
		assertEquals(0, GameApi.pendingCounter);
	}

	@Test
	public void eliteTriesGoDownWithEachFightUntilTheLimitRefuses() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		other("路人甲", 300, 10005);
		// Set before me(), so the login reads it; 10102 is what beating 10101 left in the PvE
		// test, so 10101 counts as beaten.
		server.model.player(GameApi.currentSession.progress.userId).fubenCount = 10102;
		Model.Player p = me(a, 0);

		// the fb button, the 精英 tab, its first group: the stages, newest first; two fights of the one already
		// beaten (the list stays as it is), each as the screens go
		at(n.currentView, 209, 767);
		at(n.currentView, 236, 288);
		assertEquals(1, GameApi.pendingCounter);
		at(row(a, 0), 240, 38);
		for (int i = 1; i <= 2; i++) {
			// The list is newest first, so row 1 is stage 10101 and row 0 the newer one.
			at(row(a, 1), 240, 38);
			assertEquals(10101, GameApi.lastCardId);
			assertTrue(n.currentView instanceof FriendSelectView);
			at(row(a, 0), 300, 38);
			at(n.currentView, 200, 672);
			assertTrue(n.currentView instanceof GameEngine);
			// the stage's tries left (剩余次数) go down
			assertEquals(i, DailyCounter.getInstance().getJfbCount(GameApi.lastCardId));
			// back to the stages, as the summary leads
			n.showBattleList(1, GameApi.lastStoreId);
		}

		// the day's two are spent: 次数已达到上限, and no fight
		at(row(a, 1), 240, 38);
		assertTrue(ShadowToast.showedToast("次数已达到上限"));
		assertTrue(n.currentView instanceof ModeSelectView);
		assertEquals(2, p.fightCount);
	}

	@Test
	public void pvpFromLevel6() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		other("老船长", 5000, 10009);

		// below level 6 the pk button only tells the level
		at(n.currentView, 279, 767);
		assertTrue(ShadowToast.showedToast("级别6开启"));
		assertTrue(n.currentView instanceof CardListView);

		// With exp 1509 the player has reached level 6; the first tap ran on the login state from
		// startAtHome.
		Model.Player p = me(a, 1509);
		at(n.currentView, 279, 767);
		assertTrue(n.currentView instanceof PvpSelectView);
		assertEquals(1, list(a).getAdapter().getCount());
		// the row's go button: the lineup against that player, then fightPvp and its playback
		at(row(a, 0), 340, 38);
		assertTrue(n.currentView instanceof BattleSetupView);
		at(n.currentView, 200, 672);
		assertTrue(n.currentView instanceof GameEngine);
		// 11 marks a PvP fight here; the ranking challenge gives 13.
		assertEquals(11, GameApi.fightExtra);
		assertEquals(55, p.energy(server.model.now()));
	}

	@Test
	public void rankingFromLevel10_viewAPlayerAndChallenge() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		Model.Player top = other("海盗王", 4500, 10011);
		top.rankPoint = 120;
		Model.Player p = me(a, 4438);

		at(n.currentView, 348, 767);
		assertTrue(n.currentView instanceof RankHeaderView);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals(top.uid, GameApi.rankList.get(0).userId);

		// the player's own row: its refresh (rankPoint), the list got over ten minutes before
		GameApi.lastRankTime = 0;
		at(row(a, 1), 380, 30);
		assertEquals(2, p.rank);
		assertEquals(2, GameApi.rankTotal);

		// viewing the first player: queryBodyInfo, then that player's lineup
		at(row(a, 0), 60, 38);
		assertTrue(n.currentView instanceof ItemSetView);
		assertEquals(top.uid, (long) ReflectionHelpers.getField(n.currentView, "playerId"));
		assertEquals(top.place(1), GameApi.currentSession.bodyInfo.teamPositions.get(0).posId);

		n.showRankView();
		at(row(a, 0), 350, 38);
		assertTrue(n.currentView instanceof BattleSetupView);
		at(n.currentView, 200, 672);
		assertTrue(n.currentView instanceof GameEngine);
		assertEquals(13, GameApi.fightExtra);
		// A win gives 10 rank points and a loss none; the fight's result is not fixed.
		assertEquals(GameApi.fightResult == 1 ? 10 : 0, p.rankPoint);
		// the day's challenges (the header's count, which RankItemView's check reads) one fewer
		n.showRankView();
		assertEquals(4, (int) ReflectionHelpers.<Integer>getField(n.currentView, "myRank"));
	}

	@Test
	public void clockCheckAfterAFight() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		Model.Player helper = other("路人甲", 300, 10005);
		// level 5, which two won fights keep
		Model.Player p = me(a, 60);
		// These stand in for the dungeon list's choices, so fightFb can be called without tapping
		// through the screens.
		GameApi.pendingCounter = 0;
		GameApi.lastStoreId = 0;
		GameApi.lastCardId = 10101;
		// the cards a paid gift gave, read by GameApi.gift (as after a payment)
		p.rewards.add(new int[] { 1, 100, 0 });
		assertTrue(GameApi.gift());
		assertEquals(1, GameApi.rewardList.size());

		// a fight's end with the clock as the server keeps it: the summary alone (no level-up from the gift)
		assertTrue(GameApi.fightFb(a, 0, 10101, helper.uid, 0, 1, 5));
		// Message 15 ends the playback at once, with no wait for it to finish.
		a.handler.sendEmptyMessage(15);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(n.currentView instanceof SummaryView);
		assertEquals(-1, alert());

		// the phone's clock ran a minute ahead of the server's since login: popup 1007, whose
		// close button ends the game
		assertTrue(GameApi.fightFb(a, 0, 10101, helper.uid, 0, 1, 5));
		// Moves the fight's time a minute past the server's clock before the end is handled.
		GameApi.fightTimestamp += 60;
		a.handler.sendEmptyMessage(15);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1007, alert());
	}

	@Test
	public void matchViewerListsTheTournamentAndReplaysAFight() throws Exception {
		MainActivity a = startAtHome();
		ScreenNavigator n = a.screenManager;
		Model.Player first = other("老船长", 5000, 10009);
		other("海盗王", 4500, 10011);

		// 鱼斗会 on the home screen: the viewer, its tournament about to begin
		at(n.currentView, 337, 629);
		assertTrue(n.currentView instanceof MatchView);
		assertTrue(GameApi.viewMatchInfo.matchId > 0);
		assertEquals(0, GameApi.viewMatchInfo.phase);

		// the poll brings the fights as they are played; one is replayed (message 300, no reward)
		long end = System.currentTimeMillis() + 30000;
		while (!(n.currentView instanceof GameEngine) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("screen " + n.currentView, n.currentView instanceof GameEngine);
		assertEquals("", GameApi.fightReward);
		assertEquals(first.nick, GameApi.matchList.get(0).name1);
		assertTrue(first.rankPoint > 0);

		// its end (message 15 with no fight detail) returns to the viewer, its lines listed
		end = System.currentTimeMillis() + 90000;
		while (!(n.currentView instanceof MatchView) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("screen " + n.currentView, n.currentView instanceof MatchView);
		assertTrue(list(a).getAdapter().getCount() > 0);
		assertTrue(row(a, 0) instanceof MatchInfoView);
	}
}
