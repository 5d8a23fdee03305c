// Stands in for the game server's state (not rebuilt): accounts, zones, players, cards, friends, messages and tasks in memory.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kk.fish.data.VersionInfo;

/** The state every command handler shares; GameServer runs one handler at a time on it. */
public final class Model {

	/** A login account (guest or named), by id. */
	public static final class Account {
		public long id;
		public String password;
		public int lastZone;
	}

	/** A server zone as the zone list shows it. */
	public static final class Zone {
		public int id;
		public String name;
		public int state;
	}

	/** A card in a player's store (StoreItem's fields). */
	public static final class Card {
		public long storeId;
		public int cardId;
		public int exp;
		public int[] addProp = new int[4];
		public int addPoint;
		public int slot;
		public int flag;
	}

	/** A message in a player's mailbox. */
	public static final class Message {
		public int id;
		public long from;
		public String fromNick;
		public int type;
		public String text;
		public int time;
	}

	/** One account's role in one zone (UserData's fields, plus its lists). */
	/** A gift pack on offer (GiftInfo's fields): its id, price in ingots, and three price types (1 gold, 3 ingots, 7 purify stones, 8 pills, 9 practice points, 10 friend points) or card ids with counts. */
	public static final class Gift {
		public int id;
		public int amount;
		public int[] prices = new int[3];
		public int[] counts = new int[3];
	}

	/** The gift pack the server offers each player until bought; none when null. */
	public Gift gift;

	public static final class Player {
		public long uid;
		public long accountId;
		public int zone;
		public String nick;
		public int exp;
		public long gold;
		public int coin;
		public int payCoin;
		public int payGift;
		public int staminaBase = 120;
		public int staminaTime;
		public int energyBase = 60;
		public int energyTime;
		public int regTime;
		/** Server seconds of the last login (UserInfo.lastLogin). */
		public int lastLogin;
		public int vipLevel;
		public int maxStore = 50;
		public int teamPoint;
		public int fuben;
		public int fubenCount;
		public int fightCount;
		public int rank;
		public int rankPoint;
		public int luck;
		public final Map<Long, Card> store = new LinkedHashMap<>();
		/** Lineup (TeamInfo.posIds): the ids of the places holding a card, 0 for an empty spot. */
		public long[] team = new long[9];
		/** The places by id (place(n)), in their order: the storeIds in slots 0..8 (CardPosition.cards; slot 0 is the place's card, 0 when empty). */
		public final Map<Long, long[]> positions = new LinkedHashMap<>();
		public int teamLevel;
		public int prestige;
		public int[] propLevels = new int[5];
		public final List<Long> friends = new ArrayList<>();
		public final List<Long> friendRequests = new ArrayList<>();
		public final List<Message> messages = new ArrayList<>();
		public final Map<Integer, Integer> tasks = new HashMap<>();
		public final Map<Integer, Integer> pieces = new HashMap<>();
		/** What gifts and paid orders gave since the client last asked (GameApi.gift): rows of a price type (or card id), count and storeId. */
		public final List<int[]> rewards = new ArrayList<>();
		/** Other counts by name (ActionCommands: trainPills, evolveStone, purifyStones, friendLimit, friendship, support<place>, addProp<i>, task<id>, taskTime<id>). */
		public final Map<String, Integer> counters = new HashMap<>();

		// Place n's id (n from 1), as the client names a place (SlotView): uid * 100 + n.
		public long place(int n) {
			return uid * 100 + n;
		}

		// Opens every place the role's level opens (VersionInfo.getStarLevel), empty until a card is put in.
		public void openPlaces() {
			for (int n = 1; n <= VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(exp)); n++)
				positions.putIfAbsent(place(n), new long[9]);
		}

		// The card in place id (its slot 0), or null.
		public Card card(long place) {
			long[] slots = positions.get(place);
			return slots == null ? null : store.get(slots[0]);
		}

		// Puts card storeId into place id (0 takes its card out); the place keeps its id, and the lineup the places holding a card.
		public void fill(long place, long storeId) {
			long[] slots = positions.computeIfAbsent(place, k -> new long[9]);
			for (int i = 0; i < team.length; i++)
				if (team[i] == (slots[0] == 0 ? 0 : place)) {
					team[i] = storeId == 0 ? 0 : place;
					break;
				}
			slots[0] = storeId;
		}

		// Stamina now (one point per 300 s, at most 120), as UserData.getStamina counts it.
		public int stamina(int now) {
			return Math.max(0, Math.min(120, staminaBase + (now - staminaTime) / 300));
		}

		// Spends stamina; false (nothing spent) when short.
		public boolean spendStamina(int now, int cost) {
			int s = stamina(now);
			if (s < cost)
				return false;
			staminaBase = s - cost;
			staminaTime = now;
			return true;
		}

		// Energy now (one point per 300 s, at most 60), as UserData.getEnergy counts it.
		public int energy(int now) {
			return Math.max(0, Math.min(60, energyBase + (now - energyTime) / 300));
		}

		// Spends energy; false (nothing spent) when short.
		public boolean spendEnergy(int now, int cost) {
			int e = energy(now);
			if (e < cost)
				return false;
			energyBase = e - cost;
			energyTime = now;
			return true;
		}
	}

	public final Map<Long, Account> accounts = new LinkedHashMap<>();
	public final List<Zone> zones = new ArrayList<>();
	public final List<Player> players = new ArrayList<>();
	public final List<String> notices = new ArrayList<>();
	/** Update files the server lists (names inside GameServer's HTTP folder), with their version and min code. */
	public final List<String> updateFiles = new ArrayList<>();
	public String updateVersion = "";
	public int updateMinCode;
	/** Pay orders a test has declared paid; nothing else credits a payment. */
	public final Set<String> paidOrders = new HashSet<>();
	public long nextAccountId = 100001;
	public long nextPlayerId = 1;
	public long nextStoreId = 1;
	public int nextMessageId = 1;

	public Model() {
		addZone(1, "一区", 1);
		addZone(2, "二区", 1);
	}

	// Server time in seconds.
	public int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public Zone addZone(int id, String name, int state) {
		Zone z = new Zone();
		z.id = id;
		z.name = name;
		z.state = state;
		zones.add(z);
		return z;
	}

	// New account with a fresh id.
	public Account newAccount(String password) {
		Account a = new Account();
		a.id = nextAccountId++;
		a.password = password;
		accounts.put(a.id, a);
		return a;
	}

	// The account's role in zone, or null.
	public Player player(long accountId, int zone) {
		for (Player p : players)
			if (p.accountId == accountId && p.zone == zone)
				return p;
		return null;
	}

	// The role with this uid, or null.
	public Player player(long uid) {
		for (Player p : players)
			if (p.uid == uid)
				return p;
		return null;
	}

	// The role whose nick is nick, or null.
	public Player playerByNick(String nick) {
		for (Player p : players)
			if (p.nick != null && p.nick.equals(nick))
				return p;
		return null;
	}

	// New role of an account in a zone (no cards yet).
	public Player newPlayer(long accountId, int zone, String nick) {
		Player p = new Player();
		p.uid = nextPlayerId++;
		p.accountId = accountId;
		p.zone = zone;
		p.nick = nick;
		p.regTime = now();
		p.lastLogin = p.regTime;
		p.staminaTime = p.regTime;
		p.energyTime = p.regTime;
		players.add(p);
		return p;
	}

	// Puts a new card into the player's store; returns it.
	public Card addCard(Player p, int cardId) {
		Card c = new Card();
		c.storeId = nextStoreId++;
		c.cardId = cardId;
		p.store.put(c.storeId, c);
		return c;
	}

	// Puts a message into the player's mailbox.
	public Message sendMessage(Player to, Player from, int type, String text) {
		Message m = new Message();
		m.id = nextMessageId++;
		m.from = from == null ? 0 : from.uid;
		m.fromNick = from == null ? "" : from.nick;
		m.type = type;
		m.text = text;
		m.time = now();
		to.messages.add(m);
		return m;
	}
}
