// Stands in for the game server's action commands (not rebuilt): cards, team, fights, friends, tasks, shop and pay.
package host;

import host.Model.Card;
import host.Model.Message;
import host.Model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kk.fish.data.VersionInfo;

/**
 * The commands behind GameApi's action calls (the "action calls" part of GameApi uses the same ids and
 * tags). A request names its player by account (A_ACCOUNT) and zone (A_ZONE). Every reply carries
 * A_RESULT (0 done, below 0 refused: -1 bad request, -2 short of gold, -3 short of coins, -4 short of
 * stamina or energy, -5 other limit) and, when done, the player's changed state: the numbers below,
 * the changed or new cards (A_CARDS), the cards gone (A_GONE), the lineup and its slots (A_TEAM,
 * A_POSITIONS) and the support places (A_SUPPORTS).
 * Usage: ActionCommands.register(server).
 */
public final class ActionCommands {

	public static final int ADD_FRIEND = 501, TRAIN = 502, SHOP = 503, SUPPORT = 504, SET_SLOT = 505, SET_CARD1 = 506, TEAM = 507,
			SW_LEVEL = 508, PURIFY = 509, EAT = 510, EVOLVE = 511, SELL = 512, EXCHANGE = 513, FIGHT_FB = 514, FIGHT_PVP = 515,
			FINISH_TASK = 516, PAY = 517, RANK_POINT = 518, PIECE = 519;

	// request
	public static final int A_ACCOUNT = -2002, A_ZONE = -2003, A_OP = -2004, A_ID = -2005, A_ARG = -2006, A_ARG2 = -2007,
			A_IDS = -2008, A_TEXT = -2009;
	// reply: result and player numbers
	public static final int A_RESULT = -2001, A_GOLD = -2010, A_COIN = -2011, A_EXP = -2012, A_STAMINA = -2013, A_STAMINA_TIME = -2014,
			A_ENERGY = -2015, A_ENERGY_TIME = -2016, A_FUBEN = -2017, A_TEAM_POINT = -2018, A_PILLS = -2019, A_STONES = -2020,
			A_PURIFY_STONES = -2021, A_MAX_STORE = -2022, A_FRIEND_LIMIT = -2023, A_PAY_COIN = -2024, A_PAY_GIFT = -2025,
			A_FIGHT_COUNT = -2026, A_ELITE = -2027, A_RANK_POINT = -2028, A_LEADER = -2029, A_TEAM_LEVEL = -2041,
			A_PRESTIGE = -2042, A_PROP_LEVELS = -2043, A_ADD_PROPS = -2044;
	// reply: cards (sub-records of card fields), cards gone, lineup, slots, supports
	public static final int A_CARDS = -2030, C_STORE = -2031, C_CARD = -2032, C_EXP = -2033, C_PROPS = -2034, C_POINT = -2035,
			C_SLOT = -2036, C_FLAG = -2037, A_GONE = -2040, A_TEAM = -2050, A_POSITIONS = -2051, P_ID = -2052, P_SLOTS = -2053,
			A_SUPPORTS = -2054, S_PLACE = -2055, S_STORE = -2056;
	// reply: what an action gave
	public static final int A_REWARD = -2060, A_DETAIL = -2061, A_WON = -2062, A_GAIN = -2063, A_DELTAS = -2064,
			A_TRAIN_STORE = -2065, A_REWARD_KIND = -2066, A_REWARD_INDEX = -2067, A_REWARD_VALUE = -2068, A_NEW_CARD = -2069;

	private static final Random random = new Random();

	/** What a command does to the player; returns A_RESULT's value, and puts what it gave into reply. */
	interface Action {
		int apply(GameServer s, Player p, Record req, Record reply);
	}

	/** Registers every action command on the server. */
	public static void register(GameServer s) {
		on(s, ADD_FRIEND, ActionCommands::addFriend);
		on(s, TRAIN, ActionCommands::train);
		on(s, SHOP, ActionCommands::shop);
		on(s, SUPPORT, ActionCommands::support);
		on(s, SET_SLOT, ActionCommands::setSlot);
		on(s, SET_CARD1, ActionCommands::setCard1);
		on(s, TEAM, ActionCommands::team);
		on(s, SW_LEVEL, ActionCommands::swLevel);
		on(s, PURIFY, ActionCommands::purify);
		on(s, EAT, ActionCommands::eat);
		on(s, EVOLVE, ActionCommands::evolve);
		on(s, SELL, ActionCommands::sell);
		on(s, EXCHANGE, ActionCommands::exchange);
		on(s, FIGHT_FB, ActionCommands::fightFb);
		on(s, FIGHT_PVP, ActionCommands::fightPvp);
		on(s, FINISH_TASK, ActionCommands::finishTask);
		on(s, PAY, ActionCommands::pay);
		on(s, RANK_POINT, ActionCommands::rankPoint);
		on(s, PIECE, ActionCommands::piece);
	}

	private static void on(GameServer s, int cmd, Action a) {
		s.register(cmd, (req, server) -> {
			Record reply = new Record();
			Player p = server.model.player(req.getLong(A_ACCOUNT), req.getInt(A_ZONE));
			int result = p == null ? -1 : a.apply(server, p, req, reply);
			reply.put(A_RESULT, result);
			if (result >= 0)
				state(server, p, reply);
			return reply;
		});
	}

	// The player's numbers, lineup and supports; the cards a handler changed are already in A_CARDS.
	private static void state(GameServer s, Player p, Record r) {
		int now = s.model.now();
		r.put(A_GOLD, p.gold).put(A_COIN, p.coin).put(A_EXP, p.exp).put(A_STAMINA, p.stamina(now)).put(A_STAMINA_TIME, now)
				.put(A_ENERGY, p.energy(now)).put(A_ENERGY_TIME, now).put(A_FUBEN, p.fuben).put(A_TEAM_POINT, p.teamPoint)
				.put(A_PILLS, count(p, "trainPills")).put(A_STONES, count(p, "evolveStone")).put(A_PURIFY_STONES, count(p, "purifyStones"))
				.put(A_MAX_STORE, p.maxStore).put(A_FRIEND_LIMIT, friendLimit(p)).put(A_PAY_COIN, p.payCoin).put(A_PAY_GIFT, p.payGift)
				.put(A_FIGHT_COUNT, p.fightCount).put(A_ELITE, count(p, "elite")).put(A_RANK_POINT, p.rankPoint)
				.put(A_LEADER, (long) count(p, "leader")).put(A_TEAM_LEVEL, p.teamLevel).put(A_PRESTIGE, p.prestige)
				.put(A_PROP_LEVELS, p.propLevels.clone()).put(A_TEAM, p.team.clone());
		int[] addProps = new int[9];
		for (int i = 0; i < 9; i++)
			addProps[i] = count(p, "addProp" + i);
		r.put(A_ADD_PROPS, addProps);
		r.put(A_POSITIONS, new ArrayList<Record>());
		for (long pos : p.team)
			if (pos > 0 && p.positions.containsKey(pos))
				r.add(A_POSITIONS, new Record().put(P_ID, pos).put(P_SLOTS, p.positions.get(pos).clone()));
		r.put(A_SUPPORTS, new ArrayList<Record>());
		for (int place = 0; place < 9; place++)
			if (p.counters.containsKey("support" + place))
				r.add(A_SUPPORTS, new Record().put(S_PLACE, place).put(S_STORE, (long) count(p, "support" + place)));
	}

	static int count(Player p, String name) {
		Integer v = p.counters.get(name);
		return v == null ? 0 : v;
	}

	// Friend places: 20, plus those bought in the shop.
	static int friendLimit(Player p) {
		return 20 + count(p, "friendLimit");
	}

	private static void add(Player p, String name, int delta) {
		p.counters.put(name, count(p, name) + delta);
	}

	// Puts a card into the reply's changed cards.
	static void card(Record reply, Card c) {
		reply.add(A_CARDS, new Record().put(C_STORE, c.storeId).put(C_CARD, c.cardId).put(C_EXP, c.exp).put(C_PROPS, c.addProp.clone())
				.put(C_POINT, c.addPoint).put(C_SLOT, c.slot).put(C_FLAG, c.flag));
	}

	// Removes cards from the store (and from the lineup, slots and supports) and lists them as gone.
	private static void remove(Player p, long[] ids, Record reply) {
		for (long id : ids) {
			p.store.remove(id);
			p.positions.remove(id);
			for (int i = 0; i < p.team.length; i++)
				if (p.team[i] == id)
					p.team[i] = 0;
			for (long[] slots : p.positions.values())
				for (int i = 0; i < slots.length; i++)
					if (slots[i] == id)
						slots[i] = 0;
			for (int place = 0; place < 9; place++)
				if (count(p, "support" + place) == id)
					p.counters.put("support" + place, 0);
		}
		reply.put(A_GONE, ids.clone());
	}

	private static boolean placed(Player p, long id) {
		for (long t : p.team)
			if (t == id)
				return true;
		for (long[] slots : p.positions.values())
			for (long s : slots)
				if (s == id)
					return true;
		return false;
	}

	// A new card in the store, or null when the store is full.
	private static Card give(Model m, Player p, int cardId, int exp, Record reply) {
		if (p.store.size() >= p.maxStore)
			return null;
		Card c = m.addCard(p, cardId);
		c.exp = exp;
		card(reply, c);
		return c;
	}

	private static boolean spendGold(Player p, long cost) {
		if (p.gold < cost)
			return false;
		p.gold -= cost;
		return true;
	}

	private static boolean spendCoin(Player p, int cost) {
		if (p.coin < cost)
			return false;
		p.coin -= cost;
		return true;
	}

	private static int star(GameServer s, int cardId) {
		Record c = Fight.card(s.db, cardId);
		return c == null ? 1 : Math.max(1, c.getInt(-3102));
	}

	// --- friends ---

	// op 0 asks A_ID to be a friend, 1 accepts request message A_ARG from A_ID, 2 refuses it, 3 drops friend A_ID; -10 the other side is full, -11 this side is.
	private static int addFriend(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(A_OP);
		Player other = s.model.player(req.getLong(A_ID));
		if (op == 0) {
			if (other == null || other == p || p.friends.contains(other.uid))
				return -1;
			if (p.friends.size() >= friendLimit(p))
				return -11;
			if (other.friends.size() >= friendLimit(other))
				return -10;
			s.model.sendMessage(other, p, 1, p.nick + "请求加你为好友");
			return 0;
		}
		Message m = null;
		for (Message x : p.messages)
			if (x.id == req.getInt(A_ARG) && x.type == 1)
				m = x;
		if (op == 1 || op == 2) {
			if (m == null || other == null || m.from != other.uid)
				return -1;
			p.messages.remove(m);
			if (op == 2)
				return 0;
			if (p.friends.size() >= friendLimit(p))
				return -11;
			if (other.friends.size() >= friendLimit(other))
				return -10;
			p.friends.add(other.uid);
			other.friends.add(p.uid);
			return 0;
		}
		if (op == 3 && other != null && p.friends.remove(other.uid)) {
			other.friends.remove(p.uid);
			return 0;
		}
		return -1;
	}

	// --- cards ---

	// op 0 reports a pending training, 10..13 train card A_ID (pills and stones as TrainView asks), 20 keeps the result, 21 drops it.
	private static int train(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(A_OP);
		long pending = count(p, "trainStore");
		Card c = p.store.get(op >= 10 && op <= 13 ? req.getLong(A_ID) : pending);
		if (op >= 10 && op <= 13) {
			if (pending > 0 || c == null)
				return -1;
			int pills = op <= 11 ? 5 : 50;
			int stones = op == 11 ? 1 : op == 13 ? 10 : 0;
			if (count(p, "trainPills") < pills || count(p, "evolveStone") < stones)
				return -5;
			add(p, "trainPills", -pills);
			add(p, "evolveStone", -stones);
			int k = op == 10 ? 1 : op == 11 ? 2 : op == 12 ? 3 : 5;
			p.counters.put("trainStore", (int) c.storeId);
			for (int i = 0; i < 4; i++)
				p.counters.put("trainDelta" + i, random.nextInt(3 * k + 1) - k);
		} else if (op == 20 && c != null) {
			for (int i = 0; i < 4; i++)
				c.addProp[i] = Math.max(0, c.addProp[i] + count(p, "trainDelta" + i));
			card(reply, c);
			p.counters.put("trainStore", 0);
		} else if (op == 21) {
			p.counters.put("trainStore", 0);
		} else if (op != 0) {
			return -1;
		}
		int[] deltas = new int[4];
		for (int i = 0; i < 4; i++)
			deltas[i] = count(p, "trainStore") > 0 ? count(p, "trainDelta" + i) : 0;
		reply.put(A_TRAIN_STORE, (long) count(p, "trainStore")).put(A_DELTAS, deltas);
		return 0;
	}

	// Feeds cards A_IDS to card A_ID: fee and exp as EatView shows them (VersionInfo.getSpecialBonus, 60% of the food's exp).
	private static int eat(GameServer s, Player p, Record req, Record reply) {
		Card target = p.store.get(req.getLong(A_ID));
		long[] food = req.getLongs(A_IDS);
		if (target == null || food.length == 0)
			return -1;
		int bonus = 100;
		int base = 0;
		for (long id : food) {
			Card f = p.store.get(id);
			if (f == null || f == target || placed(p, id))
				return -1;
			bonus += f.cardId == 10906 || f.cardId == 20102 ? 10 : f.cardId == 10907 || f.cardId == 20101 ? 5
					: f.cardId == 10908 || f.cardId == 20100 ? 3 : 0;
			base += f.exp;
		}
		int level = VersionInfo.levelForExp(target.exp);
		if (!spendGold(p, (long) level * 100 * food.length))
			return -2;
		if (level > VersionInfo.countLevelsBelow(p.exp) + 15)
			base /= 2;
		target.exp += 6 * base / 10 * bonus / 100;
		remove(p, food, reply);
		card(reply, target);
		return 0;
	}

	// Evolves card A_ID with cards A_IDS of the same kind (or its +8000 form): one more evolution point, at most 5, for VersionInfo.getSpecialBonus(2) gold.
	private static int evolve(GameServer s, Player p, Record req, Record reply) {
		Card target = p.store.get(req.getLong(A_ID));
		long[] others = req.getLongs(A_IDS);
		if (target == null || others.length == 0 || target.addPoint >= 5)
			return -1;
		for (long id : others) {
			Card o = p.store.get(id);
			if (o == null || o == target || placed(p, id) || (o.cardId != target.cardId && o.cardId != target.cardId + 8000))
				return -1;
		}
		if (!spendGold(p, 100000L * star(s, target.cardId)))
			return -2;
		target.addPoint++;
		remove(p, others, reply);
		card(reply, target);
		return 0;
	}

	// Sells cards A_IDS (not placed ones) for star * level * 100 gold each; A_GAIN is the gold got.
	private static int sell(GameServer s, Player p, Record req, Record reply) {
		long[] ids = req.getLongs(A_IDS);
		long gain = 0;
		for (long id : ids) {
			Card c = p.store.get(id);
			if (c == null || placed(p, id))
				return -1;
			gain += 100L * star(s, c.cardId) * VersionInfo.levelForExp(c.exp);
		}
		p.gold += gain;
		remove(p, ids, reply);
		reply.put(A_GAIN, gain);
		return ids.length == 0 ? -1 : 0;
	}

	// Trades two cards A_IDS for a random card of the first one's kind (fish, gear or skill); A_NEW_CARD is its storeId.
	private static int exchange(GameServer s, Player p, Record req, Record reply) {
		long[] ids = req.getLongs(A_IDS);
		if (ids.length != 2 || ids[0] == ids[1])
			return -1;
		Card a = p.store.get(ids[0]);
		if (a == null || p.store.get(ids[1]) == null || placed(p, ids[0]) || placed(p, ids[1]))
			return -1;
		List<Integer> kind = new ArrayList<>();
		for (Record c : s.db.getList(-9995))
			if (c.getInt(-3015) / 10000 == a.cardId / 10000)
				kind.add(c.getInt(-3015));
		remove(p, ids, reply);
		Card got = give(s.model, p, kind.get(random.nextInt(kind.size())), 0, reply);
		reply.put(A_NEW_CARD, got.storeId);
		return 0;
	}

	// Rerolls the gear bonuses of card A_ID: op 10..13 spend 1, 2, 5 or 10 purify stones; another op is a mask of kept bonuses (1 stone).
	private static int purify(GameServer s, Player p, Record req, Record reply) {
		Card c = p.store.get(req.getLong(A_ID));
		int op = req.getInt(A_OP);
		int cost = op == 10 ? 1 : op == 11 ? 2 : op == 12 ? 5 : op == 13 ? 10 : 1;
		int keep = op >= 10 && op <= 13 ? 0 : op;
		if (c == null || c.cardId < 20000 || c.cardId >= 30000)
			return -1;
		if (count(p, "purifyStones") < cost)
			return -5;
		add(p, "purifyStones", -cost);
		for (int i = 0; i < 4; i++)
			if ((keep & (1 << i)) == 0)
				c.addProp[i] = (1 + random.nextInt(4)) * 10000 + 1 + random.nextInt(5 * cost);
		card(reply, c);
		return 0;
	}

	// Joins card pieces A_ID (10 of them) into a card.
	private static int piece(GameServer s, Player p, Record req, Record reply) {
		int cardId = req.getInt(A_ID);
		Integer have = p.pieces.get(cardId);
		if (have == null || have < 10 || Fight.card(s.db, cardId) == null)
			return -1;
		if (give(s.model, p, cardId, 0, reply) == null)
			return -5;
		p.pieces.put(cardId, have - 10);
		return 0;
	}

	// --- lineup ---

	// Puts card A_ARG into slot A_OP (0..8) of the placed card A_ID; slot 0 swaps the placed card itself; A_ARG 0 empties the slot.
	private static int setSlot(GameServer s, Player p, Record req, Record reply) {
		long pos = req.getLong(A_ID);
		int slot = req.getInt(A_OP);
		long id = req.getLong(A_ARG);
		long[] slots = p.positions.get(pos);
		if (slots == null || slot < 0 || slot > 8 || (id != 0 && (p.store.get(id) == null || placed(p, id))))
			return -1;
		if (slot == 0) {
			if (id == 0)
				return -1;
			p.positions.remove(pos);
			slots[0] = id;
			p.positions.put(id, slots);
			for (int i = 0; i < p.team.length; i++)
				if (p.team[i] == pos)
					p.team[i] = id;
		} else {
			slots[slot] = id;
		}
		return 0;
	}

	// Makes card A_ID the leader shown to others.
	private static int setCard1(GameServer s, Player p, Record req, Record reply) {
		long id = req.getLong(A_ID);
		if (p.store.get(id) == null)
			return -1;
		p.counters.put("leader", (int) id);
		return 0;
	}

	// op 1 opens support place A_ARG for 1000 gold per place before it; op 2 puts card A_ID there (0 empties it).
	private static int support(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(A_OP);
		int place = req.getInt(A_ARG) % 100;
		long id = req.getLong(A_ID);
		if (place < 0 || place > 8)
			return -1;
		if (op == 1) {
			if (p.counters.containsKey("support" + place))
				return -1;
			if (!spendGold(p, 1000L * (place + 1)))
				return -2;
			p.counters.put("support" + place, 0);
			return 0;
		}
		if (op == 2 && p.counters.containsKey("support" + place) && (id == 0 || (p.store.get(id) != null && !placed(p, id)))) {
			p.counters.put("support" + place, (int) id);
			return 0;
		}
		return -1;
	}

	// kind 10..14 raise lineup bonus A (level*10 practice points); 20 rerolls unlocked lineup bonuses for 1000 gold, 30 for free (3 a day, then -31), 31 for 10 coins.
	private static int team(GameServer s, Player p, Record req, Record reply) {
		int kind = req.getInt(A_OP);
		int lock = req.getInt(A_ARG);
		if (kind >= 10 && kind <= 14) {
			int cost = (p.propLevels[kind - 10] + 1) * 10;
			if (p.teamPoint < cost)
				return -5;
			p.teamPoint -= cost;
			p.propLevels[kind - 10]++;
			return 0;
		}
		int day = s.model.now() / 86400;
		if (kind == 30) {
			if (count(p, "freeDay") != day) {
				p.counters.put("freeDay", day);
				p.counters.put("freeUsed", 0);
			}
			if (count(p, "freeUsed") >= 3)
				return -31;
			add(p, "freeUsed", 1);
		} else if (kind == 31) {
			if (!spendCoin(p, 10))
				return -3;
		} else if (kind == 20) {
			if (!spendGold(p, 1000))
				return -2;
		} else {
			return -1;
		}
		for (int i = 0; i < 9; i++)
			if ((lock & (1 << i)) == 0)
				p.counters.put("addProp" + i, (1 + random.nextInt(4)) * 10000 + 1 + random.nextInt(10));
		return 0;
	}

	// Raises the lineup level to A_ARG (one step) for level * 1000 gold.
	private static int swLevel(GameServer s, Player p, Record req, Record reply) {
		int level = req.getInt(A_ARG);
		if (level != p.teamLevel + 1)
			return -1;
		if (!spendGold(p, 1000L * level))
			return -2;
		p.teamLevel = level;
		return 0;
	}

	// --- fights ---

	// Fights stage A_ID (mode A_OP: 0 normal, 1 elite, 2 boss) with the lineup and the helper A_ARG's leader card at place A_ARG2.
	private static int fightFb(GameServer s, Player p, Record req, Record reply) {
		int mode = req.getInt(A_OP);
		int stageId = req.getInt(A_ID);
		Record stage = null;
		for (Record r : s.db.getList(mode == 2 ? -9990 : -9994))
			if (r.getInt(-3114) == stageId && stageId % 100 != 99)
				stage = r;
		if (stage == null || lineup(p).isEmpty())
			return -1;
		int cost = mode == 1 ? stage.getInt(-3005) * 3 / 2 : stage.getInt(-3005);
		if (!p.spendStamina(s.model.now(), cost))
			return -4;
		Fight f = new Fight();
		for (int i = 0; i < 9; i++) {
			Card c = p.store.get(p.team[i]);
			if (c != null)
				f.add(s.db, 0, i, c.cardId, VersionInfo.levelForExp(c.exp));
		}
		Player helper = s.model.player(req.getLong(A_ARG));
		int place = req.getInt(A_ARG2);
		if (helper != null && place >= 0 && place < 9 && p.store.get(p.team[place]) == null) {
			Card h = helper.store.get((long) count(helper, "leader"));
			if (h != null)
				f.add(s.db, 0, place, h.cardId, VersionInfo.levelForExp(h.exp));
		}
		int level = Math.max(1, stage.getInt(-3117) + (mode == 1 ? 2 : 0));
		int enemies = Math.min(3, 1 + stageId % 100);
		List<Record> kinds = new ArrayList<>();
		for (Record c : s.db.getList(-9995))
			if (c.getInt(-3015) < 20000)
				kinds.add(c);
		for (int i = 0; i < enemies; i++)
			f.add(s.db, 1, i, kinds.get((stageId / 100 + i) % kinds.size()).getInt(-3015), level);
		f.play();

		p.fightCount++;
		StringBuilder cards = new StringBuilder();
		int gold = 0, exp = 0, train = 0;
		if (f.won) {
			gold = cost * 10 + level * 5;
			exp = cost;
			train = 1;
			p.gold += gold;
			p.exp += exp;
			p.teamPoint += train;
			for (long id : p.team) {
				Card c = p.store.get(id);
				if (c != null) {
					c.exp += cost * 10;
					card(reply, c);
				}
			}
			Card drop = give(s.model, p, f.right.get(0).cardId, VersionInfo.totalExp.containsKey(level - 1)
					? (Integer) VersionInfo.totalExp.get(level - 1) : 0, reply);
			if (drop != null)
				cards.append("1:").append(drop.cardId);
			if (mode == 0 && stageId >= p.fuben)
				p.fuben = next(s.db.getList(-9994), stageId);
			if (mode == 1 && stageId >= count(p, "elite"))
				p.counters.put("elite", next(s.db.getList(-9994), stageId));
		}
		// GameApi.fightReward: cards & coins & (unused) & exp & practice points, each amount as "gain:total"
		String reward = cards + "&" + gold + ":" + p.gold + "&0:0&" + exp + ":" + p.exp + "&" + train + ":" + p.teamPoint;
		reply.put(A_WON, f.won ? 1 : 0).put(A_REWARD, reward).put(A_DETAIL, f.detail.toString());
		return 0;
	}

	// The stage after stageId in the stage list (skipping ids ending in 99); the last stage stays.
	private static int next(List<Record> stages, int stageId) {
		for (Record r : stages) {
			int id = r.getInt(-3114);
			if (id > stageId && id % 100 != 99)
				return id;
		}
		return stageId;
	}

	private static List<Card> lineup(Player p) {
		List<Card> l = new ArrayList<>();
		for (long id : p.team)
			if (p.store.get(id) != null)
				l.add(p.store.get(id));
		return l;
	}

	// Fights player A_ID's lineup for 2 energy: a win gives 10 rank points and 100 gold; 1 means the opponent is gone.
	private static int fightPvp(GameServer s, Player p, Record req, Record reply) {
		Player other = s.model.player(req.getLong(A_ID));
		if (other == null || other == p)
			return 1;
		if (lineup(p).isEmpty() || lineup(other).isEmpty())
			return -1;
		if (!p.spendEnergy(s.model.now(), 2))
			return -4;
		Fight f = new Fight();
		for (int i = 0; i < 9; i++) {
			Card c = p.store.get(p.team[i]);
			if (c != null)
				f.add(s.db, 0, i, c.cardId, VersionInfo.levelForExp(c.exp));
			Card o = other.store.get(other.team[i]);
			if (o != null)
				f.add(s.db, 1, i, o.cardId, VersionInfo.levelForExp(o.exp));
		}
		f.play();
		int gold = f.won ? 100 : 0;
		int points = f.won ? 10 : 0;
		p.gold += gold;
		p.rankPoint += points;
		String reward = (f.won ? "3:" + p.rankPoint : "") + "&" + gold + ":" + p.gold + "&0:0&0:" + p.exp + "&0:" + p.teamPoint;
		reply.put(A_WON, f.won ? 1 : 0).put(A_REWARD, reward).put(A_DETAIL, f.detail.toString());
		return 0;
	}

	// op 0 refreshes the rank (A_GAIN is this player's place by rank points); op 1 trades 100 rank points for 1000 gold.
	private static int rankPoint(GameServer s, Player p, Record req, Record reply) {
		if (req.getInt(A_OP) == 1) {
			if (p.rankPoint < 100)
				return -5;
			p.rankPoint -= 100;
			p.gold += 1000;
			return 0;
		}
		int place = 1;
		for (Player o : s.model.players)
			if (o.zone == p.zone && o.rankPoint > p.rankPoint)
				place++;
		p.rank = place;
		reply.put(A_GAIN, (long) place);
		return 0;
	}

	// --- tasks, shop, pay ---

	// Claims task A_ID once a day when its condition (fish.db -3140) holds; the reward is a card (score above 10000) or by price id.
	private static int finishTask(GameServer s, Player p, Record req, Record reply) {
		int id = req.getInt(A_ID);
		Record cond = null;
		for (Record r : s.db.getList(-3140))
			if (r.getInt(-3137) == id)
				cond = r;
		int day = s.model.now() / 86400;
		if (cond == null || count(p, "task" + id) == day + 1)
			return -1;
		int kind = cond.getInt(-3017);
		int target = cond.getInt(-3103);
		int have = target;
		if (kind == 100)
			have = p.payCoin + p.payGift;
		else if (kind == 101)
			have = p.fuben / 100;
		else if (kind == 102)
			have = p.fightCount / 100;
		else if (kind == 119)
			have = countCards(p, cond.getInt(-3019));
		else if (kind >= 115 && kind < 130)
			have = VersionInfo.countLevelsBelow(p.exp);
		if (have < target)
			return -5;
		int score = cond.getInt(-3018);
		long value;
		int index = 0;
		if (score > 10000) {
			Card c = give(s.model, p, score, 0, reply);
			if (c == null)
				return -5;
			index = (int) c.storeId;
			value = 1;
		} else if (score == 5) {
			value = 10;
			p.coin += value;
		} else if (score == 3) {
			value = 5;
			add(p, "trainPills", 5);
		} else if (score == 16) {
			value = 30;
			p.staminaBase = Math.min(120, p.stamina(s.model.now()) + 30);
			p.staminaTime = s.model.now();
		} else {
			value = 1000;
			p.gold += value;
		}
		p.counters.put("task" + id, day + 1);
		reply.put(A_REWARD_KIND, score).put(A_REWARD_INDEX, index).put(A_REWARD_VALUE, value);
		return 0;
	}

	private static int countCards(Player p, int cardId) {
		int n = 0;
		for (Card c : p.store.values())
			if (c.cardId == cardId)
				n++;
		return n;
	}

	// type 1 fills stamina and 2 energy (VersionInfo.getCoinByTimes 4/5 coins for the day's A_ARG-th buy), 5 buys 3 fights (type 6 price), 3 adds 5 bag places and 4 five friend places for 50 coins.
	private static int shop(GameServer s, Player p, Record req, Record reply) {
		int type = req.getInt(A_OP);
		int times = req.getInt(A_ARG);
		int now = s.model.now();
		int cost = type == 1 ? VersionInfo.getCoinByTimes(times, 4) : type == 2 ? VersionInfo.getCoinByTimes(times, 5)
				: type == 5 ? VersionInfo.getCoinByTimes(times, 6) : type == 3 || type == 4 ? 50 : -1;
		if (cost < 0)
			return -1;
		if (!spendCoin(p, cost))
			return -3;
		if (type == 1) {
			p.staminaBase = 120;
			p.staminaTime = now;
		} else if (type == 2) {
			p.energyBase = 60;
			p.energyTime = now;
		} else if (type == 5) {
			add(p, "pvpFights", 3);
		} else if (type == 3) {
			p.maxStore += 5;
		} else {
			add(p, "friendLimit", 5);
		}
		return 0;
	}

	// Credits order A_TEXT (A_ARG coins for A_ARG2 paid) only when the stand-in was told it is paid (Model.paidOrders), once.
	private static int pay(GameServer s, Player p, Record req, Record reply) {
		String order = req.getString(A_TEXT);
		if (order == null || !s.model.paidOrders.remove(order))
			return -1;
		p.coin += req.getInt(A_ARG);
		p.payCoin += req.getInt(A_ARG2);
		return 0;
	}
}
