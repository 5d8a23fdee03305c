// Stands in for the game server's action commands (not rebuilt): cards, team, fights, friends, tasks, shop and pay.
package host;

import host.Model.Card;
import host.Model.Message;
import host.Model.Player;

import static game.fish.data.GameApi.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kk.fish.data.VersionInfo;

/**
 * The commands behind GameApi's action calls; ids (CMD_*) and tags (T_*) are GameApi's. A request
 * names its player by uid (Record.UID). Every reply holds T_RESULT (0 done, below 0 refused: -1 bad
 * request, -2 short of gold, -3 short of coins, -4 short of stamina or energy, -5 another limit);
 * when done, also the whole player as the login reply has it (AccountCommands.putPlayer), and what
 * the action gave.
 * Usage: ActionCommands.register(server).
 */
public final class ActionCommands {

	private static final Random random = new Random();

	/** What a command does to the player; returns T_RESULT's value, and puts what it gave into reply. */
	interface Action {
		int apply(GameServer s, Player p, Record req, Record reply);
	}

	/** Registers every action command on the server. */
	public static void register(GameServer s) {
		on(s, CMD_ADD_FRIEND, ActionCommands::addFriend);
		on(s, CMD_TRAIN, ActionCommands::train);
		on(s, CMD_SHOP, ActionCommands::shop);
		on(s, CMD_SUPPORT, ActionCommands::support);
		on(s, CMD_SET_SLOT, ActionCommands::setSlot);
		on(s, CMD_SET_CARD1, ActionCommands::setCard1);
		on(s, CMD_TEAM, ActionCommands::team);
		on(s, CMD_SW_LEVEL, ActionCommands::swLevel);
		on(s, CMD_PURIFY, ActionCommands::purify);
		on(s, CMD_EAT, ActionCommands::eat);
		on(s, CMD_EVOLVE, ActionCommands::evolve);
		on(s, CMD_SELL, ActionCommands::sell);
		on(s, CMD_EXCHANGE, ActionCommands::exchange);
		on(s, CMD_FIGHT_FB, ActionCommands::fightFb);
		on(s, CMD_FIGHT_PVP, ActionCommands::fightPvp);
		on(s, CMD_FINISH_TASK, ActionCommands::finishTask);
		on(s, CMD_PAY, ActionCommands::pay);
		on(s, CMD_RANK_POINT, ActionCommands::rankPoint);
		on(s, CMD_PIECE, ActionCommands::piece);
	}

	private static void on(GameServer s, int cmd, Action a) {
		s.register(cmd, (req, server) -> {
			Record reply = new Record();
			Player p = AccountCommands.caller(req, server.model);
			int result = p == null ? -1 : a.apply(server, p, req, reply);
			reply.put(T_RESULT, result);
			if (result >= 0)
				AccountCommands.putPlayer(reply, p, server.db);
			return reply;
		});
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

	// Removes cards from the store (and from the places' slots and supports).
	private static void remove(Player p, long[] ids) {
		for (long id : ids) {
			p.store.remove(id);
			for (long[] slots : p.positions.values())
				for (int i = 0; i < slots.length; i++)
					if (slots[i] == id)
						slots[i] = 0;
			for (String place : supports(p))
				if (count(p, place) == id)
					p.counters.put(place, 0);
		}
	}

	static boolean placed(Player p, long id) {
		for (long[] slots : p.positions.values())
			for (long s : slots)
				if (s == id)
					return true;
		for (String place : supports(p))
			if (count(p, place) == id)
				return true;
		return false;
	}

	// A new card in the store, or null when the store is full.
	private static Card give(Model m, Player p, int cardId, int exp) {
		if (p.store.size() >= p.maxStore)
			return null;
		Card c = m.addCard(p, cardId);
		c.exp = exp;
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

	// op 0 asks T_ID to be a friend, 1 accepts request message T_VALUE from T_ID, 2 refuses it, 3 drops friend T_ID; -10 the other side is full, -11 this side is.
	private static int addFriend(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(T_TYPE);
		Player other = s.model.player(req.getLong(T_ID));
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
			if (x.id == req.getInt(T_VALUE) && x.type == 1)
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

	// op 0 reports a pending training, 10..13 train card T_ID (pills and stones as TrainView asks), 20 keeps the result, 21 drops it.
	private static int train(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(T_TYPE);
		long pending = count(p, "trainStore");
		Card c = p.store.get(op >= 10 && op <= 13 ? req.getLong(T_ID) : pending);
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
			for (int i = 0; i < 4; i++) {
				int low = Math.min(k, c.addProp[i]); // a loss never goes below what the row has trained, so 保存 keeps what is drawn
				p.counters.put("trainDelta" + i, random.nextInt(2 * k + low + 1) - low);
			}
		} else if (op == 20 && c != null) {
			for (int i = 0; i < 4; i++)
				c.addProp[i] += count(p, "trainDelta" + i);
			p.counters.put("trainStore", 0);
		} else if (op == 21) {
			p.counters.put("trainStore", 0);
		} else if (op != 0) {
			return -1;
		}
		int[] deltas = new int[4];
		for (int i = 0; i < 4; i++)
			deltas[i] = count(p, "trainStore") > 0 ? count(p, "trainDelta" + i) : 0;
		reply.put(T_TRAIN_STORE, (long) count(p, "trainStore")).put(T_DELTAS, deltas);
		return 0;
	}

	// Feeds cards T_STORE_IDS to card T_ID: fee and exp as EatView shows them (VersionInfo.getSpecialBonus, 60% of the food's exp).
	private static int eat(GameServer s, Player p, Record req, Record reply) {
		Card target = p.store.get(req.getLong(T_ID));
		long[] food = req.getLongs(T_STORE_IDS);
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
		remove(p, food);
		return 0;
	}

	// Evolves card T_ID with cards T_STORE_IDS of the same kind (or its +8000 form), for VersionInfo.getSpecialBonus(2) gold, as
	// EvolveView asks: a 3, 5 or 7 star card takes addPoint + 1 of them and gains an evolution point (at most 5) from level
	// 35, 50 or 65 (+5 a point); a 2, 4 or 6 star card takes 3 and becomes card id + 1000 from level 30, 45 or 60.
	private static int evolve(GameServer s, Player p, Record req, Record reply) {
		Card target = p.store.get(req.getLong(T_ID));
		long[] others = req.getLongs(T_STORE_IDS);
		if (target == null || target.addPoint >= 5)
			return -1;
		int star = star(s, target.cardId);
		boolean point = star % 2 == 1;
		int level = VersionInfo.levelForExp(target.exp);
		if (star < 2 || others.length != (point ? target.addPoint + 1 : 3)
				|| level < (point ? 20 + 15 * (star / 2) + 5 * target.addPoint : 15 * star)
				|| (!point && Fight.card(s.db, target.cardId + 1000) == null))
			return -1;
		for (long id : others) {
			Card o = p.store.get(id);
			if (o == null || o == target || placed(p, id) || (o.cardId != target.cardId && o.cardId != target.cardId + 8000))
				return -1;
		}
		if (!spendGold(p, 100000L * star))
			return -2;
		if (point)
			target.addPoint++;
		else
			target.cardId += 1000;
		remove(p, others);
		return 0;
	}

	// Sells cards T_STORE_IDS (not placed ones) for the price the picker shows (VersionInfo.getEnhanceCost); T_GAIN is the gold got.
	private static int sell(GameServer s, Player p, Record req, Record reply) {
		long[] ids = req.getLongs(T_STORE_IDS);
		long gain = 0;
		for (long id : ids) {
			Card c = p.store.get(id);
			if (c == null || placed(p, id))
				return -1;
			gain += price(s, c);
		}
		p.gold += gain;
		remove(p, ids);
		reply.put(T_GAIN, gain);
		return ids.length == 0 ? -1 : 0;
	}

	// VersionInfo.getEnhanceCost: fixed for the special cards, else 800 + 400 a star above one + 80 * star * level.
	private static long price(GameServer s, Card c) {
		int[] special = { 10903, 50000, 10904, 30000, 10905, 10000, 11903, 80000, 11904, 40000, 11905, 20000 };
		for (int i = 0; i < special.length; i += 2)
			if (c.cardId == special[i])
				return special[i + 1];
		int star = star(s, c.cardId);
		return 800 + (star - 1) * 400 + 80L * star * VersionInfo.levelForExp(c.exp);
	}

	// Trades two cards T_STORE_IDS for a random card of the first one's kind (fish, gear or skill) and star (the pickers, modes
	// 301-304, offer one star each); T_NEW_STORE is its storeId.
	private static int exchange(GameServer s, Player p, Record req, Record reply) {
		long[] ids = req.getLongs(T_STORE_IDS);
		if (ids.length != 2 || ids[0] == ids[1])
			return -1;
		Card a = p.store.get(ids[0]);
		if (a == null || p.store.get(ids[1]) == null || placed(p, ids[0]) || placed(p, ids[1]))
			return -1;
		List<Integer> kind = new ArrayList<>();
		for (Record c : s.db.getList(-9995))
			if (c.getInt(-3015) / 10000 == a.cardId / 10000 && star(s, c.getInt(-3015)) == star(s, a.cardId))
				kind.add(c.getInt(-3015));
		remove(p, ids);
		Card got = give(s.model, p, kind.get(random.nextInt(kind.size())), 0);
		reply.put(T_NEW_STORE, got.storeId);
		return 0;
	}

	// Gear card T_ID's bonuses, as PurifyView asks: op 10..13 opens bonus 1..4 (the one after the last open, from star 0, 2, 4, 6)
	// for 1..4 purify stones; 20 rerolls the open bonuses not in mask T_SLOT for one stone more than it keeps (none when all
	// four are kept), 21 for as many stones as it keeps and 10 ingots more; 30 refines with T_SLOT stones (addPoint).
	private static int purify(GameServer s, Player p, Record req, Record reply) {
		Card c = p.store.get(req.getLong(T_ID));
		int op = req.getInt(T_TYPE);
		int arg = req.getInt(T_SLOT);
		if (c == null || c.cardId < 20000 || c.cardId >= 30000)
			return -1;
		int open = 0;
		while (open < 4 && c.addProp[open] > 0)
			open++;
		int kept = Integer.bitCount(arg & 15);
		if (op >= 10 && op <= 13) {
			int k = op - 10;
			if (k != open || star(s, c.cardId) < 2 * k)
				return -1;
			if (count(p, "purifyStones") < k + 1)
				return -5;
			add(p, "purifyStones", -(k + 1));
			c.addProp[k] = bonus(c.addPoint);
		} else if (op == 20 || op == 21) {
			int stones = op == 21 ? kept : kept == 4 ? 0 : kept + 1;
			if (open == 0 || (arg & ((1 << open) - 1)) == (1 << open) - 1)
				return -1;
			if (count(p, "purifyStones") < stones)
				return -5;
			if (op == 21 && !spendCoin(p, (kept + 1) * 10))
				return -3;
			add(p, "purifyStones", -stones);
			for (int i = 0; i < open; i++)
				if ((arg & (1 << i)) == 0)
					c.addProp[i] = bonus(c.addPoint);
		} else if (op == 30) {
			if (open == 0 || arg <= 0)
				return -1;
			if (count(p, "purifyStones") < arg)
				return -5;
			add(p, "purifyStones", -arg);
			c.addPoint += arg;
		} else {
			return -1;
		}
		return 0;
	}

	// A gear bonus: its kind (1..4) * 10000 + its value.
	private static int bonus(int refine) {
		return (1 + random.nextInt(4)) * 10000 + 1 + random.nextInt(5 + refine);
	}

	// Joins card pieces T_ID (as many as the card's fish.db entry needs, -3145) into a card.
	private static int piece(GameServer s, Player p, Record req, Record reply) {
		int cardId = req.getInt(T_ID);
		Integer have = p.pieces.get(cardId);
		Record card = Fight.card(s.db, cardId);
		if (have == null || card == null || have < card.getInt(-3145))
			return -1;
		if (give(s.model, p, cardId, 0) == null)
			return -5;
		p.pieces.put(cardId, have - card.getInt(-3145));
		return 0;
	}

	// --- lineup ---

	// Puts card T_VALUE into slot T_TYPE (0..8) of place T_ID; 0 empties the slot. Slot 0 is the place's own card: a card
	// into an empty place, another card instead, or 0 takes it out (not the leader's, in the first place); the place keeps its id.
	private static int setSlot(GameServer s, Player p, Record req, Record reply) {
		long pos = req.getLong(T_ID);
		int slot = req.getInt(T_TYPE);
		long id = req.getLong(T_VALUE);
		long[] slots = p.positions.get(pos);
		if (slots == null || slot < 0 || slot > 8 || (id != 0 && (p.store.get(id) == null || placed(p, id))))
			return -1;
		if (slot == 0) {
			if (id == 0 && pos == p.place(1))
				return -1;
			p.fill(pos, id);
		} else {
			slots[slot] = id;
		}
		return 0;
	}

	// Makes card T_ID the leader, the first place's card: from its own place the two places swap their cards, else it is put
	// there instead of the old leader.
	private static int setCard1(GameServer s, Player p, Record req, Record reply) {
		long id = req.getLong(T_ID);
		long[] first = p.positions.get(p.place(1));
		if (p.store.get(id) == null)
			return -1;
		for (long[] slots : p.positions.values())
			if (slots[0] == id) {
				slots[0] = first[0];
				first[0] = id;
				return 0;
			}
		if (placed(p, id))
			return -1;
		p.fill(p.place(1), id);
		return 0;
	}

	// The open support places' counter names ("support" + place code).
	static List<String> supports(Player p) {
		List<String> l = new ArrayList<>();
		for (String k : p.counters.keySet())
			if (k.startsWith("support"))
				l.add(k);
		return l;
	}

	// op 1 opens support place T_VALUE (page * 100 + place 0..7, SupportView's code) after the place before it,
	// for VersionInfo.getLimitCost gold; op 2 puts card T_ID there (0 empties it).
	private static int support(GameServer s, Player p, Record req, Record reply) {
		int op = req.getInt(T_TYPE);
		int place = req.getInt(T_VALUE);
		long id = req.getLong(T_ID);
		if (place < 0 || place / 100 > 2 || place % 100 > 7)
			return -1;
		if (op == 1) {
			if (p.counters.containsKey("support" + place) || (place % 100 > 0 && !p.counters.containsKey("support" + (place - 1))))
				return -1;
			if (!spendGold(p, VersionInfo.getLimitCost(place)))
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

	// kind 13, 10, 11, 12, 14 raise lineup bonus 1..5 (TeamView's buttons) for VersionInfo.getHpGain(next level) practice
	// points; TeamView2's: 20 raises the lineup level for VersionInfo.getAtkGain(next level) practice points, 30 rerolls the
	// lineup bonuses open at the player's level (VersionInfo.getStarLevel) and not in mask T_VALUE for free once a day
	// (then -31), 31 for 20 ingots and 20 more a kept bonus.
	private static int team(GameServer s, Player p, Record req, Record reply) {
		int kind = req.getInt(T_TYPE);
		int lock = req.getInt(T_VALUE);
		if (kind >= 10 && kind <= 14) {
			int prop = kind == 13 ? 0 : kind == 14 ? 4 : kind - 9;
			int cost = VersionInfo.getHpGain(p.propLevels[prop] + 1);
			if (p.teamPoint < cost)
				return -5;
			p.teamPoint -= cost;
			p.propLevels[prop]++;
			return 0;
		}
		if (kind == 20) {
			int cost = VersionInfo.getAtkGain(p.teamLevel + 1);
			if (p.teamPoint < cost)
				return -5;
			p.teamPoint -= cost;
			p.teamLevel++;
			return 0;
		}
		int open = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(p.exp));
		int day = s.model.now() / 86400;
		if (kind == 30) {
			if (count(p, "freeDay") == day)
				return -31;
			p.counters.put("freeDay", day);
		} else if (kind == 31) {
			if (!spendCoin(p, 20 + 20 * Integer.bitCount(lock & ((2 << open) - 1))))
				return -3;
		} else {
			return -1;
		}
		for (int i = 0; i <= open && i < 9; i++)
			if ((lock & (1 << i)) == 0)
				p.counters.put("addProp" + i, (1 + random.nextInt(4)) * 10000 + 1 + random.nextInt(10));
		return 0;
	}

	// Raises the reputation grade (prestige) to T_VALUE (one step, at most 30) with the reputation it needs (VersionInfo.priceValues) for VersionInfo.getTierCost gold.
	private static int swLevel(GameServer s, Player p, Record req, Record reply) {
		int level = req.getInt(T_VALUE);
		if (level != p.prestige + 1 || level > 30)
			return -1;
		if (p.rankPoint < (Integer) VersionInfo.priceValues.get(level))
			return -5;
		if (!spendGold(p, VersionInfo.getTierCost(level)))
			return -2;
		p.prestige = level;
		return 0;
	}

	// --- fights ---

	// Fights stage T_ID (mode T_TYPE: 0 normal, 1 elite, 2 boss) with the lineup T_STORE_IDS and the helper T_VALUE's leader card at
	// place T_SLOT when that place is empty; a win drops each beaten enemy's card.
	private static int fightFb(GameServer s, Player p, Record req, Record reply) {
		int mode = req.getInt(T_TYPE);
		int stageId = req.getInt(T_ID);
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
		Card[] lineup = lineup(p, req);
		for (int i = 0; i < 9; i++)
			if (lineup[i] != null)
				f.add(s.db, 0, i, lineup[i].cardId, VersionInfo.levelForExp(lineup[i].exp));
		Player helper = s.model.player(req.getLong(T_VALUE));
		int place = req.getInt(T_SLOT);
		if (helper != null && place >= 0 && place < 9 && lineup[place] == null) {
			Card h = AccountCommands.leader(helper);
			if (h != null)
				f.add(s.db, 0, place, h.cardId, VersionInfo.levelForExp(h.exp));
		}
		// a friend's help gives 10 friendship points (T_GAIN)
		int points = helper != null && p.friends.contains(helper.uid) ? 10 : 0;
		add(p, "friendship", points);
		reply.put(T_GAIN, (long) points);
		// opponents: 1..3 fish (more deeper in a group) of at most the group's star, at the stage's level (+2 when elite)
		int level = Math.max(1, stage.getInt(-3117) + (mode == 1 ? 2 : 0));
		int enemies = Math.min(3, 1 + stageId % 100);
		List<Integer> kinds = new ArrayList<>();
		for (Record c : s.db.getList(-9995))
			if (c.getInt(-3015) < 11000 && c.getInt(-3102) <= Math.max(1, stageId / 100 % 100))
				kinds.add(c.getInt(-3015));
		for (int i = 0; i < enemies && !kinds.isEmpty(); i++)
			f.add(s.db, 1, i, kinds.get((stageId % 100 + i) % kinds.size()), level);
		f.play();

		p.fightCount++;
		StringBuilder cards = new StringBuilder();
		int gold = 0, exp = 0, train = 0;
		if (f.won) {
			// 100 gold and 2 exp a stamina point: the guide's first stage (6 stamina) takes a new role to level 2 (its second
			// place) with the gold its feeding step asks (two fish at level 1)
			gold = cost * 100 + level * 5;
			exp = cost * 2;
			train = 1;
			p.gold += gold;
			p.exp += exp;
			p.teamPoint += train;
			for (long id : p.team) {
				Card c = p.card(id);
				if (c != null) {
					c.exp += cost * 10;
				}
			}
			for (Fight.Unit enemy : f.right) {
				Card drop = give(s.model, p, enemy.cardId, VersionInfo.totalExp.containsKey(level - 1)
						? (Integer) VersionInfo.totalExp.get(level - 1) : 0);
				if (drop != null)
					cards.append(cards.length() > 0 ? "#" : "").append("1:").append(drop.cardId);
			}
			if (mode == 0 && stageId >= p.fuben)
				p.fuben = next(s.db.getList(-9994), stageId);
			if (mode == 1 && stageId >= p.fubenCount)
				p.fubenCount = next(s.db.getList(-9994), stageId);
		}
		// GameApi.fightReward: cards & coins & (unused) & exp & practice points, each amount as "gain:total"
		String reward = cards + "&" + gold + ":" + p.gold + "&0:0&" + exp + ":" + p.exp + "&" + train + ":" + p.teamPoint;
		reply.put(T_WON, f.won ? 1 : 0).put(T_REWARD, reward).put(T_DETAIL, f.detail.toString()).put(T_TIME, s.model.now());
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

	// The lineup the request fights with (T_STORE_IDS, the place ids as the client's formation left them): their cards, null where empty.
	private static Card[] lineup(Player p, Record req) {
		long[] ids = req.getLongs(T_STORE_IDS);
		Card[] l = new Card[9];
		for (int i = 0; i < 9 && i < ids.length; i++)
			l[i] = p.card(ids[i]);
		return l;
	}

	private static List<Card> lineup(Player p) {
		List<Card> l = new ArrayList<>();
		for (long id : p.team)
			if (p.card(id) != null)
				l.add(p.card(id));
		return l;
	}

	// Fights player T_ID's lineup with the lineup T_STORE_IDS for 5 energy (PvpItemView and RankItemView ask for 5): a win gives 10 rank
	// points and 100 gold; 1 means the opponent is gone.
	private static int fightPvp(GameServer s, Player p, Record req, Record reply) {
		Player other = s.model.player(req.getLong(T_ID));
		if (other == null || other == p)
			return 1;
		if (lineup(p).isEmpty() || lineup(other).isEmpty())
			return -1;
		if (!p.spendEnergy(s.model.now(), 5))
			return -4;
		Fight f = new Fight();
		Card[] lineup = lineup(p, req);
		for (int i = 0; i < 9; i++) {
			if (lineup[i] != null)
				f.add(s.db, 0, i, lineup[i].cardId, VersionInfo.levelForExp(lineup[i].exp));
			Card o = other.card(other.team[i]);
			if (o != null)
				f.add(s.db, 1, i, o.cardId, VersionInfo.levelForExp(o.exp));
		}
		f.play();
		int gold = f.won ? 100 : 0;
		int points = f.won ? 10 : 0;
		p.gold += gold;
		p.rankPoint += points;
		// a win tells the player's new place in the zone by rank points (SummaryView: 排名上升到)
		int place = 1;
		for (Player o : s.model.players)
			if (o.zone == p.zone && o.rankPoint > p.rankPoint)
				place++;
		String reward = (f.won ? "3:" + place : "") + "&" + gold + ":" + p.gold + "&0:0&0:" + p.exp + "&0:" + p.teamPoint;
		reply.put(T_WON, f.won ? 1 : 0).put(T_REWARD, reward).put(T_DETAIL, f.detail.toString()).put(T_TIME, s.model.now());
		return 0;
	}

	// op 0 refreshes the rank (T_GAIN is this player's place by rank points); op 1 trades 100 rank points for 1000 gold.
	private static int rankPoint(GameServer s, Player p, Record req, Record reply) {
		if (req.getInt(T_TYPE) == 1) {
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
		reply.put(T_GAIN, (long) place);
		return 0;
	}

	// --- tasks, shop, pay ---

	// Claims task T_ID once a day when its condition (fish.db -3140) holds; the reward is a card (score above 10000) or by price id.
	private static int finishTask(GameServer s, Player p, Record req, Record reply) {
		int id = req.getInt(T_ID);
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
		long value = 1;
		int index = 0;
		// the reward's kind is what the row's icon stands for (VersionInfo.getPriceIconById: price_N is PrizeInfoView's type N);
		// a score whose icon is no type's (price_0, price_2) is the kind itself: a card id, 5 bag places, 6 stamina (popups 1003, 1004)
		String icon = VersionInfo.getPriceIconById(score);
		int given = Integer.parseInt(icon.substring(icon.indexOf('_') + 1, icon.indexOf('.')));
		if (given == 0 || given == 2)
			given = score;
		if (given > 10000) {
			Card c = give(s.model, p, score, 0);
			if (c == null)
				return -5;
			index = (int) c.storeId;
		} else if (given == 5) {
			value = 5;
			p.maxStore += value;
		} else if (given == 6) {
			value = 30;
			p.staminaBase = Math.min(120, p.stamina(s.model.now()) + 30);
			p.staminaTime = s.model.now();
		} else {
			value = given == 1 ? 1000 : given == 9 ? 100 : given == 3 || given == 10 ? 10 : 5;
			pay(p, given, (int) value);
		}
		p.counters.put("task" + id, day + 1);
		// claimed now: the timed tasks (below 100) come round again from this time, the others are done
		p.tasks.put(id, kind < 100 ? 1 : 2);
		p.counters.put("taskTime" + id, s.model.now());
		reply.put(T_REWARD_KIND, given).put(T_REWARD_INDEX, index).put(T_REWARD_VALUE, value);
		return 0;
	}

	private static int countCards(Player p, int cardId) {
		int n = 0;
		for (Card c : p.store.values())
			if (c.cardId == cardId)
				n++;
		return n;
	}

	// type 1 fills stamina and 2 energy (VersionInfo.getCoinByTimes 4/5 coins for the day's T_VALUE-th buy), 5 buys 3 fights (type 6 price), 3 adds 5 bag places and 4 five friend places for 50 coins; 6, 7 draw.
	private static int shop(GameServer s, Player p, Record req, Record reply) {
		int type = req.getInt(T_TYPE);
		int times = req.getInt(T_VALUE);
		int now = s.model.now();
		if (type == 6 || type == 7)
			return draw(s, p, type == 6 ? 24 * 3600 : 3 * 24 * 3600, type == 6 ? 100 : 300, times == 1, reply, "draw" + type);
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

	// The silver (a day) and gold (three days) draw as the guide tells them: free once a period, else for price coins; a random fish card in T_REWARDS.
	private static int draw(GameServer s, Player p, int period, int price, boolean free, Record reply, String key) {
		int now = s.model.now();
		if (free && count(p, key) + period > now)
			return -1;
		if (p.store.size() >= p.maxStore)
			return -2;
		if (!free && !spendCoin(p, price))
			return -3;
		// the base fish: the evolved forms (11xxx) come only from evolving
		List<Integer> fish = new ArrayList<>();
		for (Record c : s.db.getList(-9995))
			if (c.getInt(-3015) >= 10000 && c.getInt(-3015) < 11000)
				fish.add(c.getInt(-3015));
		Card c = give(s.model, p, fish.get(random.nextInt(fish.size())), 0);
		if (free)
			p.counters.put(key, now);
		reply.add(T_REWARDS, new Record().put(T_STORE_ID, c.storeId).put(T_CARD_ID, c.cardId).put(T_EXP, c.exp)
				.put(T_ADD_PROPS, c.addProp.clone()).put(T_ADD_POINT, c.addPoint).put(T_SLOT, c.slot).put(T_FLAG, c.flag));
		return 0;
	}

	// Credits order T_TEXT only when the stand-in was told it is paid (Model.paidOrders), once: pay type 2 hands over gift T_ID,
	// else the recharge tier T_ID (VersionInfo.milestones, whose item ids the carrier tiers share) gives its ingots and bonus.
	private static int pay(GameServer s, Player p, Record req, Record reply) {
		String order = req.getString(T_TEXT);
		if (order == null || !s.model.paidOrders.remove(order))
			return -1;
		int id = req.getInt(T_ID);
		if (req.getInt(T_TYPE) == 2) {
			Model.Gift g = s.model.gift;
			if (g == null || g.id != id)
				return -1;
			for (int i = 0; i < 3; i++)
				if (g.prices[i] > 0)
					giveReward(s, p, g.prices[i], g.counts[i]);
			p.counters.put("gift" + id, 1);
			p.payGift += g.amount / 10;
			return 0;
		}
		for (game.fish.data.GiftItem tier : VersionInfo.milestones)
			if (tier.itemId == id) {
				p.coin += tier.amount + tier.count;
				p.payCoin += tier.limit / 100;
				return 0;
			}
		return -1;
	}

	// One reward into the player and its row into Player.rewards: a card id (count cards), else a price type with its count.
	private static void giveReward(GameServer s, Player p, int type, int count) {
		if (type >= 10000) {
			for (int i = 0; i < count; i++) {
				Card c = give(s.model, p, type, 0);
				if (c != null)
					p.rewards.add(new int[] { type, 1, (int) c.storeId });
			}
			return;
		}
		pay(p, type, count);
		p.rewards.add(new int[] { type, count, 0 });
	}

	// count of price type 1 gold, 3 coins, 7 purify stones, 8 train pills, 9 practice points or 10 friendship points to the player.
	private static void pay(Player p, int type, int count) {
		if (type == 1)
			p.gold += count;
		else if (type == 3)
			p.coin += count;
		else if (type == 7)
			add(p, "purifyStones", count);
		else if (type == 8)
			add(p, "trainPills", count);
		else if (type == 9)
			p.teamPoint += count;
		else if (type == 10)
			add(p, "friendship", count);
	}
}
