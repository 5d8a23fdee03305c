/*
 * Runs GameApi's static calls against a GameServer that has AccountCommands on loopback, with a
 * fresh server for each test. newPlayer repeats the first-start sequence to give each test a role
 * with a known nick. Because GameApi keeps its session in static fields, setUp and the tests call
 * resetState whenever they act as a new client.
 */
package game.fish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.AccountCommands;
import host.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GameApi's account, zone and list calls against the game server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

	private GameServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(new File("target"));
		// Commands must be registered before start.
		AccountCommands.register(server);
		server.start();
		context = RuntimeEnvironment.getApplication();
		// Clears the static session left by the previous test.
		GameApi.resetState();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What InitThread, LoginView, LoadThread and CreateRoleView do for a first start. */
	private long newPlayer(String nick) {
		assertTrue(GameApi.getUserInfo(context));
		assertTrue(GameApi.uReg(context));
		assertTrue(GameApi.login(context, GameApi.zoneId));
		GameApi.currentSession.progress.nick = nick;
		// The server accepts only first cards 10001 to 10003, and 0 means the role was made.
		assertEquals(0, GameApi.newUser(context, 10001));
		return GameApi.accountInfo.getValue();
	}

	@Test
	public void wrongPasswordAndTakenNickAreRefused() {
		long account = newPlayer("海豚王");
		// A new account's password is empty, so "" passes as the old one. The second call fails
		// because the password is now abc123.
		assertTrue(GameApi.updatePassword(context, account, "", "abc123"));
		assertFalse(GameApi.updatePassword(context, account, "", "x"));

		GameApi.resetState();
		assertFalse(GameApi.uLogin(context, account, "wrong"));
		assertFalse(GameApi.loggedIn);
		assertTrue(GameApi.uLogin(context, account, "abc123"));

		GameApi.resetState();
		assertTrue(GameApi.uReg(context));
		assertTrue(GameApi.login(context, 2));
		GameApi.currentSession.progress.nick = "海豚王";
		// Nicks are checked across all zones, so -2 is returned even in zone 2. The session still
		// counts as a new account.
		assertEquals(-2, GameApi.newUser(context, 10001));
		assertTrue(GameApi.currentSession.newAccount);
	}

	@Test
	public void zoneListsAreRead() {
		newPlayer("小丑鱼甲");
		long first = GameApi.currentSession.progress.userId;
		GameApi.resetState();
		newPlayer("小丑鱼乙");

		assertTrue(GameApi.getRankList());
		// Both roles share one zone, so the list and the total both count two.
		assertEquals(2, GameApi.rankList.size());
		assertEquals(2, GameApi.rankTotal);
		// Type 1 looks up another player of the caller's zone by nick.
		assertTrue(GameApi.getFriends(1, "小丑鱼甲"));
		assertEquals(first, GameApi.currentSession.viewedUser.userId);
		assertTrue(GameApi.queryBodyInfo(context, first));
		assertEquals("小丑鱼甲", GameApi.currentSession.viewedUser.nick);
		// A new role fills only its first place, with its first card.
		assertEquals(1, GameApi.currentSession.bodyInfo.teamPositions.size());

		assertTrue(GameApi.ranShop(0, 0));
		// Five slots are stocked on the first look.
		assertEquals(5, GameApi.currentSession.shopItems.size());
		// no ingots yet: buying is refused and the stock stays
		int left = GameApi.currentSession.shopItems.get(0).remaining;
		assertFalse(GameApi.ranShop(1, 0));
		// Showing again confirms the refused buy left the stock unchanged.
		assertTrue(GameApi.ranShop(0, 0));
		assertEquals(left, GameApi.currentSession.shopItems.get(0).remaining);
	}

	@Test
	public void callsFailWhenTheServerIsDown() {
		long account = newPlayer("石斑鱼");
		// Once the server is stopped, every call must report failure, and newUser must return a
		// negative code.
		server.stop();
		GameApi.resetState();
		assertFalse(GameApi.getUserInfo(context));
		assertFalse(GameApi.uReg(context));
		assertFalse(GameApi.uLogin(context, account, ""));
		assertFalse(GameApi.login(context, 1));
		GameApi.currentSession.progress.nick = "石斑鱼二";
		assertTrue(GameApi.newUser(context, 10001) < 0);
		assertFalse(GameApi.getRankList());
		assertFalse(GameApi.ranShop(0, 0));
	}
}
