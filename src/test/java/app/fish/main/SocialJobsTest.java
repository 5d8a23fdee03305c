package app.fish.main;

import static app.fish.main.BattleJobsTest.alert;
import static app.fish.main.BattleJobsTest.row;
import static app.fish.main.BattleJobsTest.waitForSummary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import game.fish.data.Task;
import kk.fish.data.VersionInfo;

import host.Model;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The status bar, notices, the "more" menu and its pages, the account screen, messages and
 * friends, daily tasks and events, the new player's guide: each from the home (or login) screen
 * as its buttons call it, against the game server stand-in. Screen coordinates are the 480x800
 * design's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class SocialJobsTest extends GameTestSupport {

	/**
	 * The server's record of the logged-in player, found by the session's user id. Asserts on it
	 * check what reached the server, not only the client's copy.
	 */
	private Model.Player me() {
		return server.model.player(GameApi.currentSession.progress.userId);
	}

	/**
	 * Toasts are not cleared between steps. An assert reads the right text only if the step just
	 * before it shows a toast.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void statusBarOpensItsScreensAndGatesPvpAndRankByLevel() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		CardListView home = (CardListView) navigator.currentView;

		// At the starting level, PvP (279) and rank (348) each answer with their opening-level
		// toast and leave home on screen.
		tap(home, 279, 767);
		assertEquals("级别6开启", toast());
		tap(home, 348, 767);
		assertEquals("级别10开启", toast());
		assertSame(home, navigator.currentView);

		// Each of these screens draws the same bottom bar, so every tap goes to whichever view is
		// current at the time.
		tap(home, 140, 767);
		assertTrue(navigator.currentView instanceof EquipmentView);
		tap(navigator.currentView, 209, 767);
		assertTrue(navigator.currentView instanceof ModeSelectView);
		tap(navigator.currentView, 418, 767);
		assertTrue(navigator.currentView instanceof ShopView2);
		tap(navigator.currentView, 70, 767);
		assertSame(home, navigator.currentView);

		// from level 6 (the player's level, as the profile and the rest of the game read it) the PvP button opens the PvP screen
		int exp = 0;
		// Searches upward for the smallest exp that counts 6 levels below it, so the test needs no
		// knowledge of the level table.
		while (VersionInfo.countLevelsBelow(exp) < 6)
			exp++;
		// Only the session's exp is raised; the PvP button reads the level from it.
		GameApi.currentSession.progress.exp.setValue(exp);
		tap(home, 279, 767);
		assertTrue(navigator.currentView instanceof PvpSelectView);
	}

	@Test
	public void noticesShowOverHomeAndCloseFromTheMenu() throws Exception {
		// The notice is split at the first newline into the title and desc asserted below.
		server.model.notices.add("维护公告\n周四上午停机维护");
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;

		assertEquals(1, GameApi.noticeList.size());
		assertEquals("维护公告", GameApi.noticeList.get(0).title);
		assertEquals("周四上午停机维护", GameApi.noticeList.get(0).desc);
		// Login leaves the notice view's dismissed flag set; the tap on its close button clears
		// it.
		assertTrue(navigator.levelView.dismissed);
		tap(navigator.levelView, 442, 71);
		assertFalse(navigator.levelView.dismissed);

		// the menu's notice button: closing goes back to the menu (mode 1)
		navigator.showLobbyView();
		tap(navigator.currentView, 269, 503);
		// Opened from the menu, the notice view is in mode 1, and closing it returns to the menu
		// instead of home.
		assertEquals(1, navigator.levelView.mode);
		tap(navigator.levelView, 442, 71);
		assertTrue(navigator.currentView instanceof MainMenuView);
	}

	@Test
	public void menuPagesSettingsAndRenamingForFiftyCoins() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		tap(navigator.currentView, 142, 694);
		MainMenuView menu = (MainMenuView) navigator.currentView;

		// help: the pages of teacher.dat
		tap(menu, 186, 592);
		MenuView help = (MenuView) navigator.currentView;
		// Help opens in mode 1 with its page text loaded. Opening a page and then its back button
		// leaves mode 0.
		assertEquals(1, help.mode);
		assertTrue(help.wordCache.size() > 0);
		tap(help, 116, 240);
		tap(navigator.currentView, 370, 607);
		assertEquals(0, ((MenuView) navigator.currentView).mode);
		tap(navigator.currentView, 116, 240);

		tap(navigator.currentView, 396, 531);
		MenuView settings = (MenuView) navigator.currentView;
		// The toggles are recorded first, so the asserts hold whatever GameConfig had saved
		// before.
		boolean music = GameConfig.getInstance().isMusicOn();
		boolean sound = GameConfig.getInstance().isSoundOn();
		tap(settings, 344, 340);
		tap(settings, 344, 420);
		assertEquals(!music, GameConfig.getInstance().isMusicOn());
		assertEquals(!sound, GameConfig.getInstance().isSoundOn());

		// an empty name, then too few coins: nothing reaches the server
		String nick = me().nick;
		settings.nameInput.setText("");
		tap(settings, 384, 515);
		assertEquals("请输入用户昵称", toast());
		settings.nameInput.setText("新名字");
		// With the starting coins the rename is refused before any request, so the server's nick
		// is unchanged.
		tap(settings, 384, 515);
		assertEquals(nick, me().nick);

		// with 60 coins (as a recharge gives them) the name is changed for 50
		me().coin = 60;
		GameApi.currentSession.progress.coin.setValue(60);
		tap(settings, 384, 515);
		// The toast text ends with a space, and the match is exact.
		assertEquals("修改成功 ", toast());
		assertEquals("新名字", me().nick);
		assertEquals(10, me().coin);
		assertEquals(10, GameApi.currentSession.progress.coin.getValue());
	}

	@Test
	public void accountRegisterChangePasswordAndSwitch() throws Exception {
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		tap(navigator.loginView, 240, 585);
		AccountView account = (AccountView) navigator.currentView;

		// 一键注册: a new account, shown on the registered page
		tap(account, 240, 461);
		long first = GameApi.accountInfo.getValue();
		assertTrue(server.model.accounts.containsKey(first));
		assertEquals(2, ((AccountView) navigator.currentView).mode);

		// its password changed
		navigator.showCraftView(1);
		account = (AccountView) navigator.currentView;
		account.newPasswordField.setText("abc12345");
		account.confirmPasswordField.setText("abc12345");
		tap(account, 240, 469);
		assertEquals("修改成功", toast());
		assertEquals("abc12345", server.model.accounts.get(first).password);

		// a second account, then back to the first: a wrong password is refused
		account = (AccountView) navigator.currentView;
		tap(account, 240, 461);
		assertTrue(GameApi.accountInfo.getValue() != first);
		navigator.showCraftView(0);
		account = (AccountView) navigator.currentView;
		account.accountField.setText("" + first);
		account.passwordField.setText("wrong123");
		tap(account, 240, 356);
		assertEquals("用户名密码错误", toast());
		assertSame(account, navigator.currentView);
		// an account number too long for a long is refused the same way
		account.accountField.setText("99999999999999999999");
		tap(account, 240, 356);
		assertEquals("用户名密码错误", toast());
		assertSame(account, navigator.currentView);
		account.accountField.setText("" + first);
		account.passwordField.setText("abc12345");
		tap(account, 240, 356);
		assertEquals(first, GameApi.accountInfo.getValue());
		assertSame(navigator.loginView, navigator.currentView);
	}

	@Test
	public void friendFoundAskedAcceptedRefusedAndDeleted() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		// A second player in the same zone, on a new account with an empty password.
		Model.Player other = server.model.newPlayer(server.model.newAccount("").id, GameApi.zoneId, "小鱼乙");

		// find and ask
		navigator.showSettingsView();
		FriendAddView2 add = (FriendAddView2) navigator.currentView;
		add.nameEdit.setText("小鱼乙");
		tap(add, 373, 329);
		assertTrue(add.friendFound);
		assertEquals(other.uid, GameApi.currentSession.viewedUser.userId);
		// A row built for the found user at index 0; x 399 is its ask button.
		tap(new FriendItemView2(activity, add, 0, 1), 399, 26);
		assertEquals("你的请求已发出，请等待对方同意", toast());
		// The request arrives as one message on the other player's side.
		assertEquals(1, other.messages.size());

		// two requests from the other side: one refused, one accepted
		server.model.sendMessage(me(), other, 1, "小鱼乙请求加你为好友");
		server.model.sendMessage(me(), other, 1, "小鱼乙请求加你为好友");
		navigator.showMessageView();
		assertEquals(2, GameApi.currentSession.messages.size());
		// Index 1 is the older request and index 0 the newer. Refuse is at x 215 and accept at x
		// 314.
		FriendRequestView older = new FriendRequestView(activity, 1);
		tap(older, 215, 105);
		assertEquals("已拒绝加为好友", toast());
		assertFalse(me().friends.contains(other.uid));
		FriendRequestView newer = new FriendRequestView(activity, 0);
		tap(newer, 314, 105);
		assertEquals("成功加为好友", toast());
		assertTrue(me().friends.contains(other.uid));
		assertTrue(other.friends.contains(me().uid));
		// both stay listed, answered
		assertEquals(2, GameApi.currentSession.messages.size());
		// Answered messages stay listed. Status 2 marks the accepted one at index 0, and status 1
		// the refused one at index 1.
		assertEquals(2, GameApi.currentSession.messages.get(0).status);
		assertEquals(1, GameApi.currentSession.messages.get(1).status);

		// the friend list, and deleting (AlertView 3's yes)
		navigator.showShopView();
		assertEquals(1, GameApi.currentSession.friends.size());
		// Type 3 deletes the friend and returns 0, and both the server's list and the session's
		// list empty.
		assertEquals(0, GameApi.addFriend(activity, 3, 0, other.uid));
		assertTrue(me().friends.isEmpty());
		assertTrue(GameApi.currentSession.friends.isEmpty());
	}

	@Test
	public void dailyTaskAndEventAreClaimed() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		tap(navigator.currentView, 142, 629);
		TaskView daily = (TaskView) navigator.currentView;
		// These stay -1 if task 1 or task 104 is not listed, and then the get below throws.
		int online = -1;
		int pair = -1;
		for (int i = 0; i < daily.tasks.size(); i++) {
			// no blank row: each listed task has its condition
			assertTrue("task " + daily.tasks.get(i).taskId, VersionInfo.conditions.containsKey(daily.tasks.get(i).taskId));
			if (daily.tasks.get(i).taskId == 1)
				online = i;
			if (daily.tasks.get(i).taskId == 104)
				pair = i;
		}
		// an unclaimed achievement is listed with its progress: one of two 小丑鱼
		assertEquals(1, daily.tasks.get(pair).reward);
		// Status 10 before the claim, 1 after it.
		assertEquals(10, daily.tasks.get(online).status);
		tap(new TaskItemView2(activity, daily, online), 200, 50);
		assertEquals(1000, me().gold);
		// claimed: waiting again, from now
		for (Task t : daily.tasks)
			if (t.taskId == 1)
				assertEquals(1, t.status);

		// events: the daily wish chain's first step
		tap(daily, 306, 284);
		assertTrue(navigator.currentView instanceof TaskScreenView);
		// Event list 2 is the wish chain: 5 steps, the first with id 5 and claimable, giving 5
		// train pills.
		TaskDetailView wish = new TaskDetailView(activity, 2);
		wish.show();
		assertEquals(5, wish.tasks.size());
		assertEquals(5, wish.tasks.get(0).taskId);
		assertEquals(10, wish.tasks.get(0).status);
		tap(new TaskEntryView(activity, wish, 0), 200, 50);
		assertEquals(5, GameApi.currentSession.progress.trainPills);
		assertEquals(1, wish.tasks.get(0).status);
	}

	/** The guide at step id, its overlay letting a touch at (x, y) of the screen through to the view below. */
	private static void guideAt(MainActivity activity, int id, int x, int y) {
		assertEquals(id, GuideManager.getInstance().currentGuide);
		assertFalse(new GuideView(activity, id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
	}

	@Test
	public void tutorialIsPlayedThroughTheScreensFromItsFirstStepToItsEnd() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		GuideManager guide = GuideManager.getInstance();
		// a helper in the zone
		Model.Player helper = server.model.newPlayer(server.model.newAccount("").id, GameApi.zoneId, "路人甲");
		// Card 10005 in the helper's place 1 gives the stage's helper list a leader to pick.
		Model.Card leader = server.model.addCard(helper, 10005);
		helper.fill(helper.place(1), leader.storeId);
		// as LoadThread starts it for a new account
		guide.setCurrentGuide(0);
		navigator.showCardList();
		// the overlay lets through only a touch on the step's button
		assertTrue(new GuideView(activity, 0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0)));

		guideAt(activity, 0, 209, 767); // 副本
		tap(navigator.currentView, 209, 767);
		guideAt(activity, 1, 240, 347); // the first group
		tap(row(activity, 0), 240, 38);
		guideAt(activity, 2, 240, 347); // its first stage
		tap(row(activity, 0), 240, 38);
		guideAt(activity, 3, 300, 300); // the helper
		tap(row(activity, 0), 300, 38);
		assertTrue(navigator.currentView instanceof BoardView);
		guideAt(activity, 4, 110, 328); // the two fish swapped
		drag(navigator.currentView, 110, 328, 246, 328);
		guideAt(activity, 5, 150, 675); // 开始: won with the helper in the place the fish left
		tap(navigator.currentView, 150, 675);
		assertEquals(1, GameApi.fightResult);
		// the summary, over it the level-up (level 2: a second place), then a tap past the helper's add-friend screen
		waitForSummary(navigator);
		assertEquals(1005, alert());
		// Idles the main looper 3.1 s so the posted summary steps have run before the taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		tap(navigator.currentView, 240, 300);
		tap(navigator.currentView, 348, 665);
		assertTrue(navigator.currentView instanceof ModeSelectView);

		guideAt(activity, 6, 65, 767); // 首页
		tap(navigator.currentView, 65, 767);
		guideAt(activity, 7, 140, 565); // 强化
		tap(navigator.currentView, 140, 565);
		guideAt(activity, 8, 240, 435); // the fish to feed
		tap(navigator.currentView, 240, 435);
		guideAt(activity, 9, 280, 300); // the fish in the lineup
		// Rows take their own coordinates (y 38 inside the row), while guideAt takes screen ones.
		tap(row(activity, 0), 232, 38);
		guideAt(activity, 10, 140, 690); // choosing the food
		tap(navigator.currentView, 140, 690);
		guideAt(activity, 11, 398, 392); // the two fish the fight dropped
		tap(row(activity, 1), 350, 53);
		tap(row(activity, 2), 350, 53);
		guideAt(activity, 12, 385, 240); // 确定
		tap(navigator.currentView, 385, 240);
		guideAt(activity, 13, 330, 690); // eaten, for the gold the fight gave
		tap(navigator.currentView, 330, 690);
		// The two dropped fish were eaten, leaving one in the store.
		assertEquals(1, me().store.size());
		guideAt(activity, 14, 415, 767); // 商城
		tap(navigator.currentView, 415, 767);
		guideAt(activity, 15, 240, 345); // the free silver draw
		tap(navigator.currentView, 240, 345);
		guideAt(activity, 16, 383, 345); // the free gold draw
		tap(navigator.currentView, 383, 345);
		guideAt(activity, 17, 135, 767); // 角色
		tap(navigator.currentView, 135, 767);
		guideAt(activity, 18, 161, 677); // the second place, opened at level 2
		// The second place is the bottom bar's first child, tapped in that child's own
		// coordinates.
		tap(navigator.bottomBar.getChildAt(0), 114, 36);
		guideAt(activity, 19, 240, 414); // its card place
		tap(navigator.currentView, 240, 414);
		guideAt(activity, 20, 280, 377); // a drawn fish
		tap(row(activity, 1), 232, 38);
		assertTrue(me().card(me().place(2)) != null);
		guideAt(activity, 21, 209, 767); // 副本: the end
		tap(navigator.currentView, 209, 767);
		// After step 21 the guide is no longer active.
		assertFalse(guide.isActive());
	}
}
