// Stands in for the game server's account, zone and list commands (not rebuilt): answers GameApi's issue-3 calls from the Model.
package host;

import static game.fish.data.GameApi.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Usage: {@code AccountCommands.register(server)} before {@code server.start()}. Commands and field
 * tags are GameApi's constants. Every reply carries T_RESULT (0 done, below 0 refused). Game
 * commands find the player by the request header's uid.
 */
public final class AccountCommands {

	/**
	 * The one long[] field a reply can carry (NetRequest reads no other): the lineup's place ids in
	 * a player, the storeIds of a position's nine slots in a position.
	 */
	static final int T_LONGS = -3112;

	/** One slot of a player's mystery shop. */
	static final class ShopSlot {
		int cardId;
		String name;
		int price;
		int remaining;
		int bought;
	}

	private static final String[] NICK_HEAD = { "快乐的", "勇敢的", "深海", "蓝色", "飞翔的", "安静的" };
	private static final String[] NICK_TAIL = { "小鱼", "海豚", "鲸鱼", "海星", "章鱼", "水母" };
	private static final int SHOP_SLOTS = 5;

	private final Random random = new Random();
	/** Shop stock by player uid. */
	private final Map<Long, List<ShopSlot>> shops = new HashMap<>();

	public static AccountCommands register(GameServer s) {
		AccountCommands c = new AccountCommands();
		s.register(CMD_USER_INFO, c::userInfo);
		s.register(CMD_REGISTER, (q, sv) -> ok().put(T_ACCOUNT, sv.model.newAccount("").id));
		s.register(CMD_ACCOUNT_LOGIN, (q, sv) -> result(checkAccount(q, sv.model)));
		s.register(CMD_PASSWORD, c::password);
		s.register(CMD_LOGIN, c::login);
		s.register(CMD_NEW_USER, c::newUser);
		s.register(CMD_RANDOM_NICK, (q, sv) -> ok().put(T_NICK, c.freeNick(sv.model)));
		s.register(CMD_UPDATE_NICK, c::updateNick);
		s.register(CMD_NOTICES, c::notices);
		s.register(CMD_GIFT, c::gift);
		s.register(CMD_STORE, c::store);
		s.register(CMD_CARD_PART, c::cardPart);
		s.register(CMD_RANK_LIST, c::rankList);
		s.register(CMD_PK_LIST, c::pkList);
		s.register(CMD_MESSAGES, c::messages);
		s.register(CMD_FRIENDS, c::friends);
		s.register(CMD_BODY_INFO, c::bodyInfo);
		Match.register(s);
		s.register(CMD_RAN_SHOP, c::ranShop);
		return c;
	}

	static Record ok() {
		return result(0);
	}

	static Record result(int code) {
		return new Record().put(T_RESULT, code);
	}

	/** 0, -1 for an unknown account, -2 for a wrong password. */
	static int checkAccount(Record q, Model m) {
		Model.Account a = m.accounts.get(q.getLong(T_ACCOUNT));
		if (a == null)
			return -1;
		String pwd = q.getString(T_PASSWORD);
		return a.password.equals(pwd == null ? "" : pwd) ? 0 : -2;
	}

	static Model.Player caller(Record q, Model m) {
		return m.player((long) q.getInt(Record.UID));
	}

	private Record userInfo(Record q, GameServer s) {
		Model m = s.model;
		Record r = ok().put(T_TIME, m.now());
		for (Model.Zone z : m.zones)
			r.add(T_ZONES, new Record().put(T_ID, z.id).put(T_NAME, z.name).put(T_STATE, z.state));
		Model.Account a = m.accounts.get(q.getLong(T_ACCOUNT));
		int zone = m.zones.isEmpty() ? 0 : m.zones.get(m.zones.size() - 1).id;
		if (a != null && checkAccount(q, m) == 0) {
			r.put(T_ACCOUNT, a.id);
			if (a.lastZone > 0)
				zone = a.lastZone;
		}
		r.put(T_ZONE, zone);
		if (!m.updateVersion.isEmpty() && Integer.parseInt(m.updateVersion) > q.getInt(T_VERSION)) {
			long size = 0;
			for (String f : m.updateFiles) {
				r.add(T_UPDATES, new Record().put(T_NAME, f));
				size += new File(s.updateFolder, f).length();
			}
			r.put(T_SIZE, size).put(T_VERSION, Integer.parseInt(m.updateVersion)).put(T_MIN_CODE, m.updateMinCode);
		}
		return r;
	}

	private Record password(Record q, GameServer s) {
		int code = checkAccount(q, s.model);
		if (code != 0)
			return result(code);
		s.model.accounts.get(q.getLong(T_ACCOUNT)).password = q.getString(T_NEW_PASSWORD);
		return ok();
	}

	private Record login(Record q, GameServer s) {
		Model m = s.model;
		int code = checkAccount(q, m);
		if (code != 0)
			return result(code);
		int zone = q.getInt(T_ZONE);
		if (!hasZone(m, zone))
			return result(-3);
		m.accounts.get(q.getLong(T_ACCOUNT)).lastZone = zone;
		Model.Player p = m.player(q.getLong(T_ACCOUNT), zone);
		Record r = ok().put(T_TIME, m.now());
		if (p == null)
			return r.put(T_NEW, 1);
		p.lastLogin = m.now();
		return putPlayer(r, p, s.db);
	}

	/** -2 nick taken, -3 empty nick or unknown zone, -4 a role already in the zone, -5 not a first card. */
	private Record newUser(Record q, GameServer s) {
		Model m = s.model;
		int code = checkAccount(q, m);
		if (code != 0)
			return result(code);
		String nick = q.getString(T_NICK);
		int zone = q.getInt(T_ZONE);
		int cardId = q.getInt(T_CARD_ID);
		if (nick == null || nick.trim().isEmpty() || !hasZone(m, zone))
			return result(-3);
		if (m.playerByNick(nick) != null)
			return result(-2);
		if (m.player(q.getLong(T_ACCOUNT), zone) != null)
			return result(-4);
		if (cardId < 10001 || cardId > 10003)
			return result(-5);
		Model.Player p = m.newPlayer(q.getLong(T_ACCOUNT), zone, nick);
		p.fill(p.place(1), m.addCard(p, cardId).storeId);
		// normal and elite progress start at the first stage (not a group head)
		for (Record r : s.db.getList(-9994))
			if (p.fuben == 0 && r.getInt(-3114) % 100 != 0 && r.getInt(-3114) % 100 != 99)
				p.fuben = p.fubenCount = r.getInt(-3114);
		return putPlayer(ok().put(T_TIME, m.now()), p, s.db);
	}

	String freeNick(Model m) {
		String nick;
		do {
			nick = NICK_HEAD[random.nextInt(NICK_HEAD.length)] + NICK_TAIL[random.nextInt(NICK_TAIL.length)] + random.nextInt(1000);
		} while (m.playerByNick(nick) != null);
		return nick;
	}

	/** -2 nick taken, -3 empty nick or short of the 50 coins. */
	private Record updateNick(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		String nick = q.getString(T_NICK);
		if (p == null || nick == null || nick.trim().isEmpty())
			return result(-3);
		Model.Player other = s.model.playerByNick(nick);
		if (other != null && other != p)
			return result(-2);
		// a new name costs 50 coins (MenuView's price)
		if (p.coin < 50)
			return result(-3);
		p.coin -= 50;
		p.nick = nick;
		return ok().put(T_COIN, p.coin);
	}

	private Record notices(Record q, GameServer s) {
		Record r = ok();
		int id = 1;
		for (String n : s.model.notices) {
			int cut = n.indexOf('\n');
			r.add(T_NOTICES, new Record().put(T_ID, id++).put(T_NAME, cut < 0 ? n : n.substring(0, cut))
					.put(T_TEXT, cut < 0 ? "" : n.substring(cut + 1)).put(T_TYPE, 0));
		}
		return r;
	}

	/** The gift pack on offer (type 1) until the player bought it, and what gifts and orders gave since the last call. */
	private Record gift(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		Record r = ok();
		Model.Gift g = s.model.gift;
		if (g != null && ActionCommands.count(p, "gift" + g.id) == 0)
			r.put(T_TYPE, 1).put(T_REFRESH, 1).put(T_ID, g.id).put(T_AMOUNT, g.amount).put(T_PRICES, g.prices.clone()).put(T_COUNTS, g.counts.clone());
		for (int[] w : p.rewards) {
			Model.Card c = p.store.get((long) w[2]);
			r.add(T_REWARDS, new Record().put(T_STORE_ID, (long) w[2]).put(T_CARD_ID, w[0]).put(T_EXP, c != null ? c.exp : w[1])
					.put(T_ADD_PROPS, new int[4]).put(T_ADD_POINT, 0).put(T_SLOT, 0).put(T_FLAG, 0));
		}
		p.rewards.clear();
		return r;
	}

	private Record store(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		return p == null ? result(-1) : putCards(ok(), p);
	}

	private Record cardPart(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		return putPieces(ok(), p);
	}

	/** The zone's players by rank points, then exp; T_COUNT is each one's place, T_RANK the caller's. */
	private Record rankList(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		List<Model.Player> zone = zonePlayers(s.model, p.zone);
		zone.sort((a, b) -> a.rankPoint != b.rankPoint ? b.rankPoint - a.rankPoint : b.exp - a.exp);
		Record r = ok();
		for (int i = 0; i < zone.size(); i++) {
			r.add(T_USERS, userRow(zone.get(i)).put(T_COUNT, i + 1));
			if (zone.get(i) == p)
				r.put(T_RANK, i + 1);
		}
		return r;
	}

	/** Type 0: the caller's friends; 1: the ten others nearest in exp; 2: the others above in rank points. */
	private Record pkList(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		int type = q.getInt(T_TYPE);
		List<Model.Player> list = new ArrayList<>();
		// type 0, the helpers: players who are not friends (FriendSelectView lists the friends itself)
		for (Model.Player o : zonePlayers(s.model, p.zone))
			if (o != p && (type == 0 ? !p.friends.contains(o.uid) : type == 1 || o.rankPoint > p.rankPoint))
				list.add(o);
		list.sort((a, b) -> Math.abs(a.exp - p.exp) - Math.abs(b.exp - p.exp));
		if (list.size() > 10)
			list = list.subList(0, 10);
		Record r = ok();
		for (Model.Player o : list)
			r.add(T_USERS, userRow(o));
		return r;
	}

	/** The caller's messages after id T_ID. */
	private Record messages(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		Record r = ok();
		for (Model.Message msg : p.messages)
			if (msg.id > q.getInt(T_ID))
				r.add(T_MESSAGES, new Record().put(T_ID, msg.id).put(T_TYPE, msg.type).put(T_TEXT, msg.text)
						.put(T_TIME, msg.time).put(T_USER_ID, msg.from).put(T_STATE, 0));
		return r;
	}

	/** Type 0: the caller's friends; 1: the other player of the zone named T_NICK, if any. */
	private Record friends(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		Record r = ok();
		if (q.getInt(T_TYPE) == 0) {
			for (long f : p.friends)
				r.add(T_USERS, userRow(s.model.player(f)));
		} else {
			Model.Player o = s.model.playerByNick(q.getString(T_NICK));
			if (o != null && o != p && o.zone == p.zone)
				r.add(T_USERS, userRow(o));
		}
		return r;
	}

	private Record bodyInfo(Record q, GameServer s) {
		Model.Player o = s.model.player(q.getLong(T_USER_ID));
		if (caller(q, s.model) == null || o == null)
			return result(-1);
		return putPlayer(userRow(o).put(T_RESULT, 0), o, s.db);
	}

	/** Op 0 shows the caller's shop (stocked on first sight); op 1 buys slot T_SLOT for ingots: -1 sold out, -2 short of ingots. */
	private Record ranShop(Record q, GameServer s) {
		Model.Player p = caller(q, s.model);
		if (p == null)
			return result(-1);
		List<ShopSlot> stock = shops.get(p.uid);
		if (stock == null) {
			stock = stock(s.db);
			shops.put(p.uid, stock);
		}
		if (q.getInt(T_TYPE) == 1) {
			int i = q.getInt(T_SLOT);
			if (i < 0 || i >= stock.size() || stock.get(i).remaining <= 0)
				return result(-1);
			ShopSlot slot = stock.get(i);
			if (p.coin < slot.price)
				return result(-2);
			p.coin -= slot.price;
			s.model.addCard(p, slot.cardId);
			slot.remaining--;
			slot.bought++;
		}
		Record r = ok().put(T_COIN, p.coin);
		for (int i = 0; i < stock.size(); i++) {
			ShopSlot slot = stock.get(i);
			r.add(T_ITEMS, new Record().put(T_ID, i).put(T_TYPE, 5).put(T_VALUE, slot.cardId).put(T_NAME, slot.name)
					.put(T_PRICE, slot.price).put(T_COUNT, slot.remaining).put(T_BUY_COUNT, slot.bought));
		}
		return r;
	}

	/** Base fish cards (not the evolved 11xxx) of the card database drawn at random, priced 10 ingots a star. */
	private List<ShopSlot> stock(Record db) {
		List<Record> fish = new ArrayList<>();
		for (Record c : db.getList(-9995))
			if (c.getInt(-3015) >= 10000 && c.getInt(-3015) < 11000)
				fish.add(c);
		List<ShopSlot> stock = new ArrayList<>();
		for (int i = 0; i < SHOP_SLOTS && !fish.isEmpty(); i++) {
			Record c = fish.get(random.nextInt(fish.size()));
			ShopSlot slot = new ShopSlot();
			slot.cardId = c.getInt(-3015);
			slot.name = c.getString(-3101);
			slot.price = 10 * Math.max(1, c.getInt(-3102));
			slot.remaining = 1 + random.nextInt(3);
			stock.add(slot);
		}
		return stock;
	}

	static boolean hasZone(Model m, int zone) {
		for (Model.Zone z : m.zones)
			if (z.id == zone)
				return true;
		return false;
	}

	static List<Model.Player> zonePlayers(Model m, int zone) {
		List<Model.Player> list = new ArrayList<>();
		for (Model.Player o : m.players)
			if (o.zone == zone && o.nick != null)
				list.add(o);
		return list;
	}

	/** The leader: the card in the first place. */
	static Model.Card leader(Model.Player p) {
		return p.card(p.place(1));
	}

	/** A player as a row of a list (UserInfo's fields). */
	static Record userRow(Model.Player p) {
		Model.Card c = leader(p);
		return new Record().put(T_USER_ID, p.uid).put(T_NICK, p.nick).put(T_EXP, p.exp)
				.put(T_CARD1, c == null ? 0 : c.cardId).put(T_CARD1_EXP, c == null ? 0 : c.exp)
				.put(T_STORE_ID, c == null ? 0L : c.storeId).put(T_LAST_LOGIN, p.lastLogin);
	}

	static Record putCards(Record r, Model.Player p) {
		for (Model.Card c : p.store.values())
			r.add(T_CARDS, new Record().put(T_STORE_ID, c.storeId).put(T_CARD_ID, c.cardId).put(T_EXP, c.exp)
					.put(T_ADD_PROPS, c.addProp.clone()).put(T_ADD_POINT, c.addPoint).put(T_SLOT, c.slot).put(T_FLAG, c.flag));
		return r;
	}

	static Record putPieces(Record r, Model.Player p) {
		for (Map.Entry<Integer, Integer> e : p.pieces.entrySet())
			r.add(T_PIECES, new Record().put(T_CARD_ID, e.getKey()).put(T_COUNT, e.getValue()));
		return r;
	}

	/**
	 * The whole player (UserData's fields): account fields, cards (slot 1 when placed), lineup,
	 * the places its level opens, the tasks of db (the game's table), the counts (pills, stones, friend places and
	 * points), lineup bonuses, supports and card pieces.
	 */
	static Record putPlayer(Record r, Model.Player p, Record db) {
		p.openPlaces();
		for (Model.Card card : p.store.values())
			card.slot = ActionCommands.placed(p, card.storeId) ? 1 : 0;
		Model.Card c = leader(p);
		r.put(T_USER_ID, p.uid).put(T_NICK, p.nick).put(T_EXP, p.exp)
				.put(T_CARD1, c == null ? 0 : c.cardId).put(T_CARD1_EXP, c == null ? 0 : c.exp).put(T_STORE_ID, c == null ? 0L : c.storeId)
				.put(T_STAMINA, p.staminaBase).put(T_STAMINA_TIME, p.staminaTime).put(T_ENERGY, p.energyBase).put(T_ENERGY_TIME, p.energyTime)
				.put(T_GOLD, p.gold).put(T_COIN, p.coin).put(T_PAY_COIN, p.payCoin).put(T_PAY_GIFT, p.payGift)
				.put(T_REG_TIME, p.regTime).put(T_VIP, p.vipLevel).put(T_MAX_STORE, p.maxStore).put(T_TEAM_POINT, p.teamPoint)
				.put(T_FUBEN, p.fuben).put(T_FUBEN_COUNT, p.fubenCount).put(T_FIGHT_COUNT, p.fightCount)
				.put(T_RANK, p.rank).put(T_RANK_POINT, p.rankPoint).put(T_LUCK, p.luck)
				.put(T_TEAM_LEVEL, p.teamLevel).put(T_PRESTIGE, p.prestige).put(T_PROP_LEVELS, p.propLevels.clone())
				.put(T_LONGS, p.team.clone());
		putCards(r, p);
		// every open place, filled or empty, in order (a place keeps its id when its card changes)
		for (Map.Entry<Long, long[]> e : p.positions.entrySet())
			r.add(T_POSITIONS, new Record().put(T_POS_ID, e.getKey()).put(T_LONGS, e.getValue().clone()));
		// every task of the game's table (fish.db -3140): 1 in progress until claimed, then as the claim left it
		for (Record t : db.getList(-3140)) {
			int id = t.getInt(-3137);
			r.add(T_TASKS, new Record().put(T_ID, id).put(T_STATE, p.tasks.getOrDefault(id, 1))
					.put(T_TIME, ActionCommands.count(p, "taskTime" + id)));
		}
		int[] addProps = new int[9];
		for (int i = 0; i < 9; i++)
			addProps[i] = ActionCommands.count(p, "addProp" + i);
		r.put(T_PILLS, ActionCommands.count(p, "trainPills")).put(T_STONES, ActionCommands.count(p, "evolveStone"))
				.put(T_PURIFY_STONES, ActionCommands.count(p, "purifyStones")).put(T_FRIEND_LIMIT, ActionCommands.friendLimit(p))
				.put(T_FRIENDSHIP, ActionCommands.count(p, "friendship")).put(T_LINEUP_PROPS, addProps);
		for (String place : ActionCommands.supports(p))
			r.add(T_SUPPORTS, new Record().put(T_SLOT, Integer.parseInt(place.substring(7))).put(T_STORE_ID, (long) ActionCommands.count(p, place)));
		return putPieces(r, p);
	}
}
