package game.fish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.AccountCommands;
import host.ActionCommands;
import host.GameServer;
import host.Model;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GameApi's action calls against the game server stand-in on loopback, for a new role with card 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiActionTest {

	private GameServer server;
	private Context context;
	private Model.Player player;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(new File("target"));
		AccountCommands.register(server);
		ActionCommands.register(server);
		server.start();
		context = RuntimeEnvironment.getApplication();
		GameApi.resetState();
		assertTrue(GameApi.getUserInfo(context));
		assertTrue(GameApi.uReg(context));
		assertTrue(GameApi.login(context, 1));
		GameApi.currentSession.progress.nick = "小丑";
		assertEquals(0, GameApi.newUser(context, 10001));
		player = server.model.player(GameApi.currentSession.progress.userId);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// EatView: the food leaves the store, the fed card gains 60% of its exp, the fee is level * 100 gold per card
	@Test
	public void feedingACardChangesItAndTheStore() {
		player.gold = 1000;
		Model.Card target = server.model.addCard(player, 10002);
		Model.Card food = server.model.addCard(player, 10003);
		food.exp = 500;
		assertTrue(GameApi.getStore(context));

		Vector<Long> foods = new Vector<Long>();
		foods.add(food.storeId);
		assertEquals(0, GameApi.eatCard(target.storeId, foods));

		UserData u = GameApi.currentSession.progress;
		assertNull(u.storeCards.get(food.storeId));
		assertEquals(300, ((StoreItem) u.storeCards.get(target.storeId)).exp.getValue());
		assertEquals(900L, u.gold.getValue());
		assertEquals(2, u.storeCards.size());
		assertFalse(player.store.containsKey(food.storeId));
	}

	// BoardView → GameEngine/SummaryView: result, reward ("cards&coins&&exp&practice") and detail steps
	@Test
	public void stageFightGivesResultRewardAndDetail() {
		assertTrue(GameApi.fightFb(context, 0, 10100, 0L, 0L, -1, 0));

		assertEquals(1, GameApi.fightResult);
		String[] reward = GameApi.fightReward.split("&");
		assertEquals(5, reward.length);
		assertEquals("1:10001", reward[0]);
		assertEquals("305", reward[1].split(":")[0]);
		assertEquals("9", reward[3].split(":")[0]);
		String[] steps = GameApi.fightDetail.split("\\|");
		assertEquals("0&0&10001&70", steps[0]);
		assertEquals("0&10&10001&70", steps[1]);
		assertEquals("5&1", steps[2]);
		assertEquals("9&1", steps[steps.length - 1]);

		UserData u = GameApi.currentSession.progress;
		assertEquals(10101, u.fuben);
		assertEquals(9, u.exp.getValue());
		assertEquals(305L, u.gold.getValue());
		assertEquals(117, u.staminaBase);
		assertEquals(2, u.storeCards.size());
		assertEquals(10101, player.fuben);
	}

	// AlertView: shop's false is the "数据错误" toast; an unpaid order credits nothing
	@Test
	public void buyingWithoutCoinsIsRefusedUntilAPaidOrder() {
		assertTrue(GameApi.fightFb(context, 0, 10100, 0L, 0L, -1, 0));
		assertFalse(GameApi.shop(context, 1, 0));
		assertEquals(117, player.stamina(server.model.now()));

		// the 5 yuan row (item 1: 500 fen for 50 ingots), as BuyDialog sends it
		assertFalse(GameApi.pay(context, "order-1", 1, 1, 0, 500, 0));
		assertEquals(0, GameApi.currentSession.progress.coin.getValue());

		server.model.paidOrders.add("order-1");
		assertTrue(GameApi.pay(context, "order-1", 1, 1, 0, 500, 0));
		assertEquals(50, GameApi.currentSession.progress.coin.getValue());
		assertFalse(GameApi.pay(context, "order-1", 1, 1, 0, 500, 0));

		assertTrue(GameApi.shop(context, 1, 0));
		assertEquals(0, GameApi.currentSession.progress.coin.getValue());
		assertEquals(120, GameApi.currentSession.progress.staminaBase);
	}

	// LoadThread's login: the counts action replies carry (pills, elite progress for FishView, pieces) come with the player too
	@Test
	public void aFreshLoginReadsTheCountsActionsChange() {
		player.counters.put("trainPills", 7);
		player.counters.put("elite", 10102);
		player.pieces.put(10002, 3);

		assertTrue(GameApi.login(context, 1));

		UserData u = GameApi.currentSession.progress;
		assertEquals(7, u.trainPills);
		assertEquals(10102, u.eliteIndex);
		assertEquals(3, ((Integer) u.cardCounts.get(10002)).intValue());
	}
}
