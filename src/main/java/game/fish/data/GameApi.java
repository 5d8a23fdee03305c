package game.fish.data;

import android.content.Context;

import fish.util.CheckedLong;
import fish.util.Logger;
import fish.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import kk.fish.data.VersionInfo;

/**
 * The game server's client: the account, zone and session state every screen reads, and the calls
 * that fill it.
 */
public final class GameApi {

	/**
	 * Command ids, sent as the request's protocol number.
	 */
	public static final int CMD_USER_INFO = 1001;
	public static final int CMD_REGISTER = 1002;
	public static final int CMD_ACCOUNT_LOGIN = 1003;
	public static final int CMD_PASSWORD = 1004;
	public static final int CMD_LOGIN = 1005;
	public static final int CMD_NEW_USER = 1006;
	public static final int CMD_RANDOM_NICK = 1007;
	public static final int CMD_UPDATE_NICK = 1008;
	/**
	 * The 2xxx calls go through send, not act, so they don't read the player back into progress.
	 */
	public static final int CMD_NOTICES = 2001;
	public static final int CMD_GIFT = 2002;
	public static final int CMD_STORE = 2003;
	public static final int CMD_CARD_PART = 2004;
	public static final int CMD_RANK_LIST = 2005;
	public static final int CMD_PK_LIST = 2006;
	public static final int CMD_MESSAGES = 2007;
	public static final int CMD_FRIENDS = 2008;
	public static final int CMD_BODY_INFO = 2009;
	public static final int CMD_VIEW_MATCH = 2010;
	public static final int CMD_RAN_SHOP = 2011;

	/**
	 * Field tags of requests and replies. Every reply holds T_RESULT: 0 done, below 0 refused.
	 */
	public static final int T_RESULT = -1;
	/**
	 * Tags are negative and must not repeat across this block and the action tags, which start at
	 * -101.
	 */
	public static final int T_ACCOUNT = -2;
	public static final int T_PASSWORD = -3;
	public static final int T_NEW_PASSWORD = -4;
	public static final int T_ZONE = -5;
	public static final int T_TIME = -6;
	public static final int T_ID = -7;
	public static final int T_NAME = -8;
	public static final int T_STATE = -9;
	public static final int T_TYPE = -10;
	public static final int T_TEXT = -11;
	public static final int T_COUNT = -12;
	public static final int T_VERSION = -13;
	public static final int T_MIN_CODE = -14;
	public static final int T_SIZE = -15;
	public static final int T_NEW = -16;
	public static final int T_ZONE_FLAG = -17;
	public static final int T_SLOT = -18;
	public static final int T_ZONES = -19;
	public static final int T_UPDATES = -20;
	// a player (UserData)
	public static final int T_USER_ID = -21;
	public static final int T_NICK = -22;
	public static final int T_EXP = -23;
	public static final int T_CARD1 = -24;
	public static final int T_CARD1_EXP = -25;
	public static final int T_STORE_ID = -26;
	public static final int T_STAMINA = -27;
	public static final int T_STAMINA_TIME = -28;
	public static final int T_ENERGY = -29;
	public static final int T_ENERGY_TIME = -30;
	public static final int T_GOLD = -31;
	public static final int T_COIN = -32;
	public static final int T_PAY_COIN = -33;
	public static final int T_PAY_GIFT = -34;
	public static final int T_REG_TIME = -35;
	public static final int T_VIP = -36;
	public static final int T_MAX_STORE = -37;
	public static final int T_TEAM_POINT = -38;
	public static final int T_NEW_MSG = -39;
	public static final int T_FUBEN = -40;
	public static final int T_FUBEN_COUNT = -41;
	public static final int T_FIGHT_COUNT = -42;
	public static final int T_RANK = -43;
	public static final int T_RANK_POINT = -44;
	public static final int T_LUCK = -45;
	public static final int T_TEAM_LEVEL = -46;
	public static final int T_PRESTIGE = -47;
	public static final int T_PROP_LEVELS = -48;
	public static final int T_CARDS = -49;
	public static final int T_POSITIONS = -50;
	public static final int T_TASKS = -51;
	public static final int T_PIECES = -52;
	// a card (StoreItem)
	public static final int T_CARD_ID = -53;
	public static final int T_ADD_PROPS = -54;
	public static final int T_ADD_POINT = -55;
	public static final int T_FLAG = -56;
	public static final int T_POS_ID = -57;
	// lists and their rows
	public static final int T_USERS = -60;
	public static final int T_LAST_LOGIN = -61;
	public static final int T_FRIEND_POINT = -62;
	public static final int T_NOTICES = -63;
	public static final int T_MESSAGES = -64;
	public static final int T_ITEMS = -65;
	public static final int T_VALUE = -66;
	public static final int T_PRICE = -67;
	public static final int T_BUY_COUNT = -68;
	public static final int T_MATCHES = -69;
	public static final int T_NAME2 = -70;
	public static final int T_VALUES = -71;
	public static final int T_PHASE = -72;
	public static final int T_INTERVAL = -73;
	public static final int T_AMOUNT = -74;
	public static final int T_REFRESH = -75;
	public static final int T_PRICES = -76;
	public static final int T_COUNTS = -77;
	public static final int T_REWARDS = -78;

	/**
	 * The account id; 0 until an account is known on this device.
	 */
	public static CheckedLong accountInfo = new CheckedLong();
	/**
	 * Set by getUserInfo when the server echoes the stored account, and by saveAccount.
	 */
	public static boolean loggedIn = false;
	public static int zoneId;
	public static int zoneFlag;
	public static Vector<TextInfo> zoneList = new Vector<TextInfo>();
	public static UpdateInfo zoneUpdateInfo = new UpdateInfo();
	/**
	 * Server seconds at the last sync, and the local seconds at that moment.
	 */
	public static int serverTime;
	/**
	 * Both are whole seconds held as int. getServerDate adds the local seconds that have passed
	 * since serverTimeBase.
	 */
	public static int serverTimeBase;

	public static MessageStore currentSession = new MessageStore();

	/**
	 * Stage group, and stage mode (0 normal, 1 elite, 2 boss).
	 */
	public static int lastStoreId;
	public static int pendingCounter;
	public static int lastFlag;
	/**
	 * getPkList sends lastCardId as the stage when it asks for friends.
	 */
	public static int lastCardId;

	public static Vector<Notice> noticeList = new Vector<Notice>();
	public static Vector<UserInfo> rankList = new Vector<UserInfo>();
	public static int rankTotal;
	public static long lastRankTime;
	public static Vector<UserInfo> pkUserList1 = new Vector<UserInfo>();
	public static Vector<UserInfo> pkUserList2 = new Vector<UserInfo>();
	public static Vector<UserInfo> pkFriendList = new Vector<UserInfo>();
	public static UserInfo friendRequest = new UserInfo();

	public static GiftInfo giftInfo = new GiftInfo();
	public static Vector<StoreItem> rewardList = new Vector<StoreItem>();
	public static boolean rewardChanged;
	public static Reward lastReward = new Reward();
	public static StoreItem lastRewardCard = new StoreItem();
	public static PurchaseInfo trainState = new PurchaseInfo();

	public static String fightReward = "";
	public static String fightDetail = "";
	public static int fightResult;
	public static int fightExtra;
	/**
	 * Friendship points gained by the last fight.
	 */
	public static int fightExtra2;
	/**
	 * Set by readFight from the reply's T_TIME, so it is server time.
	 */
	public static int nextFightTime;
	/**
	 * Local seconds at the fight's reply.
	 */
	public static int fightTimestamp;
	public static boolean isMatchCard;

	public static MatchInfo viewMatchInfo = new MatchInfo();
	public static Vector<MatchRecord> matchList = new Vector<MatchRecord>();
	public static int matchState;
	public static int matchType;
	public static long pendingOp;
	public static long serverSyncTime;
	public static int vExistRankPlayers;
	public static String gameInfoText = "";
	public static String statusText = "";

	/**
	 * Forgets the account, the zones and the session, as at a fresh start.
	 */
	public static void resetState() {
		// Only the fields below are reset; serverTime, the fight scalars, giftInfo and trainState
		// keep their values. Preferences aren't touched, so the stored account comes back on the
		// next getUserInfo.
		accountInfo.setValue(0L);
		loggedIn = false;
		zoneId = 0;
		zoneFlag = 0;
		zoneList.clear();
		// These are replaced, not cleared, so any reference held elsewhere still points to the old
		// objects.
		zoneUpdateInfo = new UpdateInfo();
		currentSession = new MessageStore();
		noticeList.clear();
		rankList.clear();
		pkUserList1.clear();
		pkUserList2.clear();
		pkFriendList.clear();
		matchList.clear();
		rewardList.clear();
		fightReward = "";
		fightDetail = "";
	}

	/**
	 * Index of the zone in zoneList, or 0 when it isn't listed.
	 */
	public static int indexOfZone(int id) {
		for (int i = 0; i < zoneList.size(); i++) {
			if (zoneList.get(i).id == id) {
				return i;
			}
		}
		// 0 is also a real index. Callers must check the id at that index, as login does.
		return 0;
	}

	/**
	 * Remembers the zone last entered, which getUserInfo picks next time.
	 */
	public static void updateLastZone(Context context, int id) {
		zoneId = id;
		// Kept in prefs file User under lastzone.
		PrefsUtil.putInt(context, "User", "lastzone", id);
	}

	/**
	 * The server's current time, from the last sync and the local seconds since.
	 */
	public static Date getServerDate() {
		// Example: serverTime 1000 synced at local second 5000, read at local second 5030, gives
		// server second 1030. The int sum is widened to milliseconds only by the 1000L.
		int now = (int) (System.currentTimeMillis() / 1000);
		return new Date((serverTime + (now - serverTimeBase)) * 1000L);
	}

	/**
	 * The server's date as yyyyMMdd.
	 */
	public static int currentDateInt() {
		// Formatted in the device's time zone and parsed to an int, so a later day always compares
		// greater.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(getServerDate()));
	}

	/**
	 * Starts a request of command cmd for the player logged in (uid 0 before that).
	 */
	private static NetRequest open(int cmd) {
		NetRequest req = new NetRequest();
		// userId is a long but is sent as an int, so only its low 32 bits go out.
		req.connect(cmd, (int) currentSession.progress.userId, "");
		return req;
	}

	/**
	 * Sends the request; true when the server answered with result 0. On false the request is
	 * released here.
	 */
	private static boolean send(NetRequest req) {
		if (!req.sendRequest(ServerConfig.mainHost, ServerConfig.port)) {
			return false;
		}
		// After a successful send the reply fields are read from req itself. Result 0 leaves req
		// held, and the caller must release it after reading.
		int result = req.readValueAt(T_RESULT);
		if (result != 0) {
			Logger.logError("GameApi", "refused, result=" + result);
			req.release();
			return false;
		}
		return true;
	}

	private static void syncTime(NetRequest rep) {
		// Both values must come from the same reply, right after it arrives.
		serverTime = rep.readValueAt(T_TIME);
		serverTimeBase = (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Sub-record i of list tag, read through its own handle; the caller releases it.
	 */
	private static NetRequest row(NetRequest rep, int tag, int i) {
		// writeValue(tag, i) gives the handle of row i. Each row handle must be released after
		// reading, as every loop here does.
		return new NetRequest(rep.writeValue(tag, i));
	}

	private static UserInfo readUserInfo(NetRequest r) {
		UserInfo u = new UserInfo();
		u.userId = r.readLongValue(T_USER_ID);
		u.nick = r.readString(T_NICK);
		u.exp = r.readValueAt(T_EXP);
		u.card1 = r.readValueAt(T_CARD1);
		u.card1Exp = r.readValueAt(T_CARD1_EXP);
		u.storeId1 = r.readLongValue(T_STORE_ID);
		u.unusedCount = r.readValueAt(T_COUNT);
		u.lastLogin = r.readValueAt(T_LAST_LOGIN);
		u.friendPoints = r.readValueAt(T_FRIEND_POINT);
		return u;
	}

	private static void readUsers(NetRequest rep, Vector<UserInfo> list) {
		// The list is cleared first, so a reply with no rows leaves it empty.
		list.clear();
		int n = rep.readCount(T_USERS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_USERS, i);
			list.add(readUserInfo(r));
			r.release();
		}
	}

	private static StoreItem readCard(NetRequest r) {
		StoreItem item = new StoreItem();
		item.storeId = r.readLongValue(T_STORE_ID);
		item.cardId = r.readValueAt(T_CARD_ID);
		item.exp.setValue(r.readValueAt(T_EXP));
		// T_ADD_PROPS holds four bonuses, read by index 0 to 3.
		item.addProp1.setValue(r.writeValueAt(T_ADD_PROPS, 0));
		item.addProp2.setValue(r.writeValueAt(T_ADD_PROPS, 1));
		item.addProp3.setValue(r.writeValueAt(T_ADD_PROPS, 2));
		item.addProp4.setValue(r.writeValueAt(T_ADD_PROPS, 3));
		item.addPoint.setValue(r.readValueAt(T_ADD_POINT));
		item.slot = r.readValueAt(T_SLOT);
		item.flag = r.readValueAt(T_FLAG);
		return item;
	}

	private static void readCards(NetRequest rep, UserData u) {
		u.storeCards.clear();
		int n = rep.readCount(T_CARDS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_CARDS, i);
			StoreItem item = readCard(r);
			// Keyed by storeId: a repeated storeId keeps the last row.
			u.storeCards.put(item.storeId, item);
			r.release();
		}
		// curStore is the row count, not the map size, so the two differ when a storeId repeats.
		u.curStore.setValue(n);
		u.storeLoaded = true;
	}

	/**
	 * Reads a player: account fields, cards, lineup and its positions, tasks, the counts (pills,
	 * stones, friend places and points, elite progress), lineup bonuses, supports and card pieces.
	 */
	private static void readPlayer(NetRequest rep, UserData u) {
		u.userId = rep.readLongValue(T_USER_ID);
		u.nick = rep.readString(T_NICK);
		u.exp.setValue(rep.readValueAt(T_EXP));
		u.card1.setValue(rep.readValueAt(T_CARD1));
		u.card1Exp.setValue(rep.readValueAt(T_CARD1_EXP));
		u.storeId = rep.readLongValue(T_STORE_ID);
		u.staminaBase = rep.readValueAt(T_STAMINA);
		u.staminaTime = rep.readValueAt(T_STAMINA_TIME);
		u.energyBase = rep.readValueAt(T_ENERGY);
		u.energyTime = rep.readValueAt(T_ENERGY_TIME);
		u.gold.setValue(rep.readLongValue(T_GOLD));
		u.coin.setValue(rep.readValueAt(T_COIN));
		u.payCoin.setValue(rep.readValueAt(T_PAY_COIN));
		u.payGift.setValue(rep.readValueAt(T_PAY_GIFT));
		u.regTime = rep.readValueAt(T_REG_TIME);
		u.vipLevel = rep.readValueAt(T_VIP);
		u.maxStore.setValue(rep.readValueAt(T_MAX_STORE));
		u.teamPoint = rep.readValueAt(T_TEAM_POINT);
		u.newMessages = rep.readValueAt(T_NEW_MSG);
		u.fuben = rep.readValueAt(T_FUBEN);
		u.fubenCount = rep.readValueAt(T_FUBEN_COUNT);
		u.fightCount = rep.readValueAt(T_FIGHT_COUNT);
		u.rank = rep.readValueAt(T_RANK);
		u.rankPoint = rep.readValueAt(T_RANK_POINT);
		u.luckValue.setValue(rep.readValueAt(T_LUCK));
		// Cards must be read before the lineup, the positions and the supports, because those look
		// cards up by storeId in storeCards.
		readCards(rep, u);

		TeamInfo team = u.gameTeamInfo;
		team.teamLevel = rep.readValueAt(T_TEAM_LEVEL);
		team.shenwLevel = rep.readValueAt(T_PRESTIGE);
		// Five lineup prop levels, read by index 0 to 4.
		team.prop1Level = rep.writeValueAt(T_PROP_LEVELS, 0);
		team.prop2Level = rep.writeValueAt(T_PROP_LEVELS, 1);
		team.prop3Level = rep.writeValueAt(T_PROP_LEVELS, 2);
		team.prop4Level = rep.writeValueAt(T_PROP_LEVELS, 3);
		team.prop5Level = rep.writeValueAt(T_PROP_LEVELS, 4);
		for (int i = 0; i < team.posIds.length; i++) {
			// Places at or past readValue() are set to 0, so a shorter lineup clears the places
			// after it.
			team.posIds[i] = i < rep.readValue() ? rep.readLongFlag(i) : 0L;
		}
		u.teamPositions.clear();
		int n = rep.readCount(T_POSITIONS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_POSITIONS, i);
			CardPosition pos = new CardPosition();
			pos.posId = r.readLongValue(T_POS_ID);
			int slots = r.readValue();
			// At most pos.cards.length cards are filled. An id missing from storeCards leaves its
			// place unset.
			for (int j = 0; j < pos.cards.length && j < slots; j++) {
				StoreItem item = (StoreItem) u.storeCards.get(r.readLongFlag(j));
				if (item != null) {
					pos.cards[j] = item.copy();
				}
			}
			u.teamPositions.add(pos);
			r.release();
		}

		u.tasks.clear();
		n = rep.readCount(T_TASKS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_TASKS, i);
			Task task = new Task();
			task.taskId = r.readValueAt(T_ID);
			task.status = r.readValueAt(T_STATE);
			task.updateTime = r.readValueAt(T_TIME);
			u.tasks.add(task);
			r.release();
		}
		// Runs only after the whole task list has been read.
		VersionInfo.refreshDailyTasks(u.tasks);

		u.trainPills = rep.readValueAt(T_PILLS);
		u.evolveStone.setValue(rep.readValueAt(T_STONES));
		u.purifyStones = rep.readValueAt(T_PURIFY_STONES);
		u.friendLimit.setValue(rep.readValueAt(T_FRIEND_LIMIT));
		u.friendshipPoints = rep.readValueAt(T_FRIENDSHIP);
		// posIds.length and addProps.length set how many values are read, whatever the reply
		// holds.
		for (int i = 0; i < team.addProps.length; i++) {
			team.addProps[i] = rep.writeValueAt(T_LINEUP_PROPS, i);
		}
		u.supportUsers.clear();
		n = rep.readCount(T_SUPPORTS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_SUPPORTS, i);
			PlayerState ps = new PlayerState();
			ps.level = r.readValueAt(T_SLOT);
			// A support whose card isn't in storeCards is still added, with data unset.
			StoreItem item = (StoreItem) u.storeCards.get(r.readLongValue(T_STORE_ID));
			if (item != null) {
				ps.data = item.copy();
			}
			u.supportUsers.add(ps);
			r.release();
		}
		readPieces(rep, u);
		// Runs last, once cards, lineup and supports are in place.
		u.rebuildYuan();
	}

	/**
	 * Reads the card pieces: count by card id.
	 */
	private static void readPieces(NetRequest rep, UserData u) {
		// Maps card id to count; a repeated card id keeps the last count.
		u.cardCounts.clear();
		int n = rep.readCount(T_PIECES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(rep, T_PIECES, i);
			u.cardCounts.put(r.readValueAt(T_CARD_ID), r.readValueAt(T_COUNT));
			r.release();
		}
	}

	/**
	 * Kept in prefs file User under account and password. getUserInfo, login and newUser send them
	 * back.
	 */
	private static void saveAccount(Context context, long account, String password) {
		accountInfo.setValue(account);
		loggedIn = true;
		PrefsUtil.putLong(context, "User", "account", account);
		PrefsUtil.putString(context, "User", "password", password);
	}

	/**
	 * At start: the zone list, the server time, the update files, and whether the account kept on
	 * this device is known. False only when the server can't be reached.
	 */
	public static boolean getUserInfo(Context context) {
		// 0 when no account is stored on this device.
		long account = PrefsUtil.getLong(context, "User", "account", 0L);
		NetRequest req = open(CMD_USER_INFO);
		req.queryLong(T_ACCOUNT, account);
		req.queryWithString(T_PASSWORD, PrefsUtil.getString(context, "User", "password", ""));
		// Sends the version saved under VER/version, or VersionInfo.version when none is saved.
		req.readValueWith(T_VERSION, PrefsUtil.getInt(context, "VER", "version", VersionInfo.version));
		if (!send(req)) {
			return false;
		}
		syncTime(req);
		zoneList.clear();
		int n = req.readCount(T_ZONES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_ZONES, i);
			TextInfo zone = new TextInfo();
			zone.id = r.readValueAt(T_ID);
			zone.title = r.readString(T_NAME);
			zone.value = r.readValueAt(T_STATE);
			zoneList.add(zone);
			r.release();
		}
		// A zone saved on this device wins. The server's T_ZONE is used only when none is saved.
		zoneId = PrefsUtil.getInt(context, "User", "lastzone", req.readValueAt(T_ZONE));
		// The account counts as known only when it is positive and the server echoes the same id.
		// Otherwise accountInfo and loggedIn keep their earlier values.
		if (account > 0 && req.readLongValue(T_ACCOUNT) == account) {
			accountInfo.setValue(account);
			loggedIn = true;
		}
		// Rebuilt on each call. Update urls keep the order of the reply.
		zoneUpdateInfo = new UpdateInfo();
		n = req.readCount(T_UPDATES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_UPDATES, i);
			zoneUpdateInfo.urls.add(r.readString(T_NAME));
			r.release();
		}
		zoneUpdateInfo.total = req.readLongValue(T_SIZE);
		zoneUpdateInfo.version = req.readValueAt(T_VERSION);
		zoneUpdateInfo.minCode = req.readValueAt(T_MIN_CODE);
		req.release();
		return true;
	}

	/**
	 * One-key registration: the server gives a new account with no password.
	 */
	public static boolean uReg(Context context) {
		NetRequest req = open(CMD_REGISTER);
		if (!send(req)) {
			return false;
		}
		// A one-key account's stored password is "", and later calls send that.
		saveAccount(context, req.readLongValue(T_ACCOUNT), "");
		req.release();
		return true;
	}

	public static boolean uLogin(Context context, long account, String password) {
		NetRequest req = open(CMD_ACCOUNT_LOGIN);
		req.queryLong(T_ACCOUNT, account);
		req.queryWithString(T_PASSWORD, password);
		if (!send(req)) {
			return false;
		}
		// Saved only after the server accepts, so a refused login leaves the stored account as it
		// was.
		saveAccount(context, account, password);
		req.release();
		return true;
	}

	public static boolean updatePassword(Context context, long account, String oldPassword, String newPassword) {
		NetRequest req = open(CMD_PASSWORD);
		req.queryLong(T_ACCOUNT, account);
		req.queryWithString(T_PASSWORD, oldPassword);
		req.queryWithString(T_NEW_PASSWORD, newPassword);
		if (!send(req)) {
			return false;
		}
		// The stored password changes only when the server accepted the new one.
		saveAccount(context, account, newPassword);
		req.release();
		return true;
	}

	/**
	 * Enters the zone with the account: a new session, with the player read in, or newAccount set
	 * when the account has no role in this zone yet.
	 */
	public static boolean login(Context context, int zone) {
		// The session is replaced before sending, so even a failed login drops the old session.
		currentSession = new MessageStore();
		NetRequest req = open(CMD_LOGIN);
		req.queryLong(T_ACCOUNT, accountInfo.getValue());
		req.queryWithString(T_PASSWORD, PrefsUtil.getString(context, "User", "password", ""));
		req.readValueWith(T_ZONE, zone);
		if (!send(req)) {
			return false;
		}
		syncTime(req);
		zoneId = zone;
		zoneFlag = req.readValueAt(T_ZONE_FLAG);
		currentSession.info.id = zone;
		// indexOfZone gives 0 for an unlisted zone, so the id is checked again. An unlisted zone
		// keeps the new session's title.
		if (zoneList.size() > 0 && zoneList.get(indexOfZone(zone)).id == zone) {
			currentSession.info.title = zoneList.get(indexOfZone(zone)).title;
		}
		// T_NEW 1 means the account has no role in this zone, so progress stays as the fresh
		// session made it until newUser reads the player.
		currentSession.newAccount = req.readValueAt(T_NEW) == 1;
		if (!currentSession.newAccount) {
			readPlayer(req, currentSession.progress);
		}
		// Set in both cases. For a new account it copies the fresh progress's userId.
		currentSession.userSession.userId = currentSession.progress.userId;
		req.release();
		return true;
	}

	/**
	 * Creates the role in the zone logged in to, with progress.nick and the chosen first card.
	 * Returns 0, -2 when the nick is taken, another negative code on any other failure.
	 */
	public static int newUser(Context context, int cardId) {
		NetRequest req = open(CMD_NEW_USER);
		req.queryLong(T_ACCOUNT, accountInfo.getValue());
		req.queryWithString(T_PASSWORD, PrefsUtil.getString(context, "User", "password", ""));
		req.readValueWith(T_ZONE, zoneId);
		req.queryWithString(T_NICK, currentSession.progress.nick);
		req.readValueWith(T_CARD_ID, cardId);
		// The request is sent directly, not through send, so the refusal code reaches the caller.
		// -1 means the server wasn't reached.
		if (!req.sendRequest(ServerConfig.mainHost, ServerConfig.port)) {
			return -1;
		}
		int result = req.readValueAt(T_RESULT);
		if (result == 0) {
			readPlayer(req, currentSession.progress);
			currentSession.userSession.userId = currentSession.progress.userId;
		}
		// Released after a refusal and after success alike. Only a failed send returns before
		// this.
		req.release();
		return result;
	}

	/**
	 * A free random nick from the server, into progress.nick.
	 */
	public static void getRanNick() {
		NetRequest req = open(CMD_RANDOM_NICK);
		// On failure progress.nick is left unchanged.
		if (send(req)) {
			currentSession.progress.nick = req.readString(T_NICK);
			req.release();
		}
	}

	/**
	 * A new nick for 50 coins (the coins left are read back). Returns 0, -2 when the nick is
	 * taken, another negative code on any other failure.
	 */
	public static int updateNick(String nick) {
		NetRequest req = open(CMD_UPDATE_NICK);
		req.queryWithString(T_NICK, nick);
		if (!req.sendRequest(ServerConfig.mainHost, ServerConfig.port)) {
			return -1;
		}
		int result = req.readValueAt(T_RESULT);
		if (result == 0) {
			currentSession.progress.nick = nick;
			// The coins left come from the reply; nothing is subtracted here.
			currentSession.progress.coin.setValue(req.readValueAt(T_COIN));
		}
		req.release();
		return result;
	}

	public static boolean loadNotices(Context context) {
		NetRequest req = open(CMD_NOTICES);
		if (!send(req)) {
			return false;
		}
		noticeList.clear();
		int n = req.readCount(T_NOTICES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_NOTICES, i);
			Notice notice = new Notice();
			notice.id = r.readValueAt(T_ID);
			notice.title = r.readString(T_NAME);
			notice.desc = r.readString(T_TEXT);
			notice.type = r.readValueAt(T_TYPE);
			noticeList.add(notice);
			r.release();
		}
		req.release();
		return true;
	}

	/**
	 * Reads back the messages saveMessages kept on this device for the player and zone.
	 */
	public static void loadCachedLists(Context context) {
		// Keys look like msgid_42_3_7 for user 42, row 3, zone 7. The count for that user and zone
		// is under size_42_7.
		String key = "_" + currentSession.userSession.userId + "_";
		String zone = "_" + currentSession.info.id;
		int size = PrefsUtil.getInt(context, "Msg", "size" + key + currentSession.info.id, 0);
		currentSession.messages.clear();
		// A size larger than the rows saved gives rows of defaults: 0 and "".
		for (int i = 0; i < size; i++) {
			Message2 m = new Message2();
			m.msgId = PrefsUtil.getInt(context, "Msg", "msgid" + key + i + zone, 0);
			m.msgType = PrefsUtil.getInt(context, "Msg", "msgtype" + key + i + zone, 0);
			m.text = PrefsUtil.getString(context, "Msg", "msg" + key + i + zone, "");
			m.insertTime = PrefsUtil.getInt(context, "Msg", "inserttime" + key + i + zone, 0);
			m.friendId = PrefsUtil.getLong(context, "Msg", "friendid" + key + i + zone, 0L);
			m.status = PrefsUtil.getInt(context, "Msg", "status" + key + i + zone, 0);
			currentSession.messages.add(m);
		}
	}

	/**
	 * The gift offer and the cards given since the last call.
	 */
	public static boolean gift() {
		NetRequest req = open(CMD_GIFT);
		if (!send(req)) {
			return false;
		}
		giftInfo.type = req.readValueAt(T_TYPE);
		giftInfo.giftId = req.readValueAt(T_ID);
		giftInfo.amount = req.readValueAt(T_AMOUNT);
		giftInfo.needsRefresh = req.readValueAt(T_REFRESH);
		// Always three slots are read, so prices and counts must hold at least 3.
		for (int i = 0; i < 3; i++) {
			giftInfo.prices[i] = req.writeValueAt(T_PRICES, i);
			giftInfo.counts[i] = req.writeValueAt(T_COUNTS, i);
		}
		readRewards(req);
		req.release();
		return true;
	}

	/**
	 * The cards given by the reply into rewardList; returns how many.
	 */
	private static int readRewards(NetRequest req) {
		// Cleared first, so a reply without rewards leaves rewardList empty.
		rewardList.clear();
		int n = req.readCount(T_REWARDS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_REWARDS, i);
			rewardList.add(readCard(r));
			r.release();
		}
		return n;
	}

	public static boolean getStore(Context context) {
		NetRequest req = open(CMD_STORE);
		if (!send(req)) {
			return false;
		}
		readCards(req, currentSession.progress);
		// the locks are the phone's own: CardInfoView keeps them in prefs "StoreL"
		for (StoreItem item : currentSession.progress.storeCards.values()) {
			// A lock stored under lock_account_zone_storeId overrides the server's flag. The
			// server's flag stays only when no lock is stored.
			item.flag = GameConfig.getInstance().getInt(context, "StoreL", "lock_" + accountInfo.getValue() + "_" + zoneId + "_" + item.storeId, item.flag);
		}
		req.release();
		return true;
	}

	/**
	 * Card pieces: count by card id.
	 */
	public static boolean getCardPart() {
		NetRequest req = open(CMD_CARD_PART);
		if (!send(req)) {
			return false;
		}
		UserData u = currentSession.progress;
		readPieces(req, u);
		// Only this call sets cardsLoaded. readPlayer reads the pieces too but leaves the flag
		// alone.
		u.cardsLoaded = true;
		req.release();
		return true;
	}

	/**
	 * The zone's ranking, and the player's own place in rankTotal.
	 */
	public static boolean getRankList() {
		NetRequest req = open(CMD_RANK_LIST);
		if (!send(req)) {
			return false;
		}
		readUsers(req, rankList);
		rankTotal = req.readValueAt(T_RANK);
		// Local milliseconds, not server time.
		lastRankTime = System.currentTimeMillis();
		req.release();
		return true;
	}

	/**
	 * Type 0: friends to take into stage lastCardId; 1 and 2: the two lists of PvP opponents.
	 */
	public static boolean getPkList(Context context, int type) {
		NetRequest req = open(CMD_PK_LIST);
		req.readValueWith(T_TYPE, type);
		req.readValueWith(T_ID, lastCardId);
		if (!send(req)) {
			return false;
		}
		// Any type other than 0 or 1 fills pkUserList2.
		readUsers(req, type == 0 ? pkFriendList : type == 1 ? pkUserList1 : pkUserList2);
		req.release();
		return true;
	}

	/**
	 * New messages since the last one held; they are added to the list and saved on this device.
	 */
	public static boolean getMessages(Context context) {
		Vector<Message2> messages = currentSession.messages;
		// The last list entry is taken as the newest, so the list must stay in ascending id order.
		// An empty list asks from id 0.
		int last = messages.size() > 0 ? messages.get(messages.size() - 1).msgId : 0;
		NetRequest req = open(CMD_MESSAGES);
		req.readValueWith(T_ID, last);
		if (!send(req)) {
			return false;
		}
		int n = req.readCount(T_MESSAGES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_MESSAGES, i);
			Message2 m = new Message2();
			m.msgId = r.readValueAt(T_ID);
			m.msgType = r.readValueAt(T_TYPE);
			m.text = r.readString(T_TEXT);
			m.insertTime = r.readValueAt(T_TIME);
			m.friendId = r.readLongValue(T_USER_ID);
			m.status = r.readValueAt(T_STATE);
			messages.add(m);
			r.release();
		}
		// newMessages is zeroed and the whole list is saved even when the reply brought no
		// messages.
		currentSession.messageFlag = true;
		currentSession.progress.newMessages = 0;
		req.release();
		currentSession.saveMessages(context);
		return true;
	}

	/**
	 * Type 0: the friend list; type 1: looks up the player named nick into viewedUser
	 * (userId 0 when there is none).
	 */
	public static boolean getFriends(int type, String nick) {
		NetRequest req = open(CMD_FRIENDS);
		req.readValueWith(T_TYPE, type);
		req.queryWithString(T_NICK, nick);
		if (!send(req)) {
			return false;
		}
		if (type == 0) {
			readUsers(req, currentSession.friends);
			currentSession.friendsLoaded = true;
		} else {
			Vector<UserInfo> found = new Vector<UserInfo>();
			readUsers(req, found);
			// No match gives a fresh UserInfo, never null.
			currentSession.viewedUser = found.size() > 0 ? found.get(0) : new UserInfo();
		}
		req.release();
		return true;
	}

	/**
	 * Another player: the row into viewedUser, the whole player into bodyInfo.
	 */
	public static boolean queryBodyInfo(Context context, long userId) {
		NetRequest req = open(CMD_BODY_INFO);
		req.queryLong(T_USER_ID, userId);
		if (!send(req)) {
			return false;
		}
		// Both come from the same reply: first the row fields, then the whole player into
		// bodyInfo, not progress.
		currentSession.viewedUser = readUserInfo(req);
		readPlayer(req, currentSession.bodyInfo);
		req.release();
		return true;
	}

	/**
	 * The tournament being held: its state, and its fights after number from.
	 */
	public static boolean viewMatch(int mode, int from) {
		NetRequest req = open(CMD_VIEW_MATCH);
		req.readValueWith(T_TYPE, mode);
		req.readValueWith(T_ID, from);
		if (!send(req)) {
			return false;
		}
		matchState = req.readValueAt(T_STATE);
		viewMatchInfo.matchId = req.readLongValue(T_ID);
		viewMatchInfo.phase = req.readValueAt(T_PHASE);
		viewMatchInfo.state = req.readValueAt(T_FLAG);
		viewMatchInfo.refreshInterval = req.readValueAt(T_INTERVAL);
		// from 0 starts the list over; a larger from appends the newer fights.
		if (from == 0) {
			matchList.clear();
		}
		int n = req.readCount(T_MATCHES);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_MATCHES, i);
			MatchRecord m = new MatchRecord();
			m.matchNo = r.readLongValue(T_ID);
			m.detail = r.readString(T_TEXT);
			m.name1 = r.readString(T_NAME);
			m.name2 = r.readString(T_NAME2);
			// T_VALUES carries seven ints in this order: the two fighter ids, rank, the two
			// rewards, the two streaks.
			m.fighterOneId = r.writeValueAt(T_VALUES, 0);
			m.fighterTwoId = r.writeValueAt(T_VALUES, 1);
			m.rank = r.writeValueAt(T_VALUES, 2);
			m.reward = r.writeValueAt(T_VALUES, 3);
			m.rewardB = r.writeValueAt(T_VALUES, 4);
			m.streakA = r.writeValueAt(T_VALUES, 5);
			m.streakB = r.writeValueAt(T_VALUES, 6);
			matchList.add(m);
			r.release();
		}
		serverSyncTime = System.currentTimeMillis();
		req.release();
		return true;
	}

	/**
	 * The mystery shop: op 0 shows its slots, op 1 buys the one in slot (ingots are spent).
	 */
	public static boolean ranShop(int op, int slot) {
		NetRequest req = open(CMD_RAN_SHOP);
		req.readValueWith(T_TYPE, op);
		req.readValueWith(T_SLOT, slot);
		if (!send(req)) {
			return false;
		}
		// Both ops replace the slot list with the reply's, and the coin count with the server's.
		currentSession.shopItems.clear();
		int n = req.readCount(T_ITEMS);
		for (int i = 0; i < n; i++) {
			NetRequest r = row(req, T_ITEMS, i);
			ShopItem item = new ShopItem();
			item.id = r.readValueAt(T_ID);
			item.type = r.readValueAt(T_TYPE);
			item.value = r.readValueAt(T_VALUE);
			item.name = r.readString(T_NAME);
			item.price = r.readValueAt(T_PRICE);
			item.remaining = r.readValueAt(T_COUNT);
			item.buyCount = r.readValueAt(T_BUY_COUNT);
			currentSession.shopItems.add(item);
			r.release();
		}
		currentSession.progress.coin.setValue(req.readValueAt(T_COIN));
		req.release();
		return true;
	}

	// ---- action calls ----

	public static final int CMD_ADD_FRIEND = 3001;
	public static final int CMD_TRAIN = 3002;
	public static final int CMD_SHOP = 3003;
	public static final int CMD_SUPPORT = 3004;
	public static final int CMD_SET_SLOT = 3005;
	public static final int CMD_SET_CARD1 = 3006;
	public static final int CMD_TEAM = 3007;
	public static final int CMD_SW_LEVEL = 3008;
	public static final int CMD_PURIFY = 3009;
	public static final int CMD_EAT = 3010;
	public static final int CMD_EVOLVE = 3011;
	public static final int CMD_SELL = 3012;
	public static final int CMD_EXCHANGE = 3013;
	public static final int CMD_FIGHT_FB = 3014;
	public static final int CMD_FIGHT_PVP = 3015;
	public static final int CMD_FINISH_TASK = 3016;
	public static final int CMD_PAY = 3017;
	public static final int CMD_RANK_POINT = 3018;
	public static final int CMD_PIECE = 3019;

	/**
	 * Tags of the action calls, and of the player's counts (T_PILLS to T_SUPPORTS, T_FRIENDSHIP),
	 * which readPlayer reads. An action's reply holds, when done, the whole player (as login's);
	 * T_REWARD and T_DETAIL are fightReward and fightDetail.
	 */
	public static final int T_STORE_IDS = -101;
	public static final int T_PILLS = -102;
	public static final int T_STONES = -103;
	public static final int T_PURIFY_STONES = -104;
	public static final int T_FRIEND_LIMIT = -105;
	public static final int T_LINEUP_PROPS = -107;
	public static final int T_SUPPORTS = -108;
	public static final int T_TRAIN_STORE = -109;
	public static final int T_DELTAS = -110;
	public static final int T_GAIN = -111;
	public static final int T_NEW_STORE = -112;
	public static final int T_WON = -113;
	public static final int T_REWARD = -114;
	public static final int T_DETAIL = -115;
	public static final int T_REWARD_KIND = -116;
	public static final int T_REWARD_INDEX = -117;
	public static final int T_REWARD_VALUE = -118;
	public static final int T_FRIENDSHIP = -119;

	/**
	 * Sends an action for the player logged in. Returns 0 when it was done, with the player read
	 * back and the reply still held (the caller reads what the action gave, then releases it);
	 * otherwise the refusal code (below 0), or -1 when the server can't be reached, with the
	 * request released.
	 */
	private static int act(NetRequest req) {
		// Works like send, but returns the refusal code to the caller and reads the whole player
		// into progress before returning 0.
		if (!req.sendRequest(ServerConfig.mainHost, ServerConfig.port)) {
			return -1;
		}
		int result = req.readValueAt(T_RESULT);
		if (result != 0) {
			Logger.logError("GameApi", "action refused, result=" + result);
			req.release();
			return result;
		}
		// Every done action runs this, so progress matches the player in the reply before any
		// other field is read.
		readPlayer(req, currentSession.progress);
		return 0;
	}

	/** An action whose reply gives nothing beyond the player: act, then release the reply. */
	private static int actAndRelease(NetRequest req) {
		int result = act(req);
		// act already released a refused request. Only a done reply is released here.
		if (result == 0) {
			req.release();
		}
		return result;
	}

	private static long[] storeIds(Vector keys) {
		// Each entry must be a Long, or the cast throws ClassCastException. An empty vector sends
		// an empty array.
		long[] ids = new long[keys.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Long) keys.get(i)).longValue();
		}
		return ids;
	}

	/**
	 * op 0 asks friendId to be a friend, 1 accepts the request message msgId from friendId, 2
	 * refuses it, 3 drops the friend. 0 done, -10 the other side is full, -11 this side is.
	 */
	public static int addFriend(Context context, int op, int msgId, long friendId) {
		NetRequest req = open(CMD_ADD_FRIEND);
		req.readValueWith(T_TYPE, op);
		req.readValueWith(T_VALUE, msgId);
		req.queryLong(T_ID, friendId);
		int result = act(req);
		// Refusals such as -10 and -11 come back unchanged.
		if (result != 0) {
			return result;
		}
		req.release();
		if (op == 1 || op == 2) {
			// the request stays in the list, answered (FriendRequestView offers its buttons only at status 0)
			for (int i = currentSession.messages.size() - 1; i >= 0; i--) {
				// Every message with that id is marked. Its status becomes the op: 1 accepted, 2
				// refused.
				if (currentSession.messages.get(i).msgId == msgId) {
					currentSession.messages.get(i).status = op;
				}
			}
			currentSession.saveMessages(context);
		}
		if (op == 1 || op == 3) {
			// Accepting or dropping a friend reloads the friend list. A failed reload doesn't
			// change the 0 returned.
			getFriends(0, "");
		}
		return 0;
	}

	/**
	 * op 10..13 train the card (the result waits in trainState), 20 keeps the result, 21 drops
	 * it, 0 reads what waits.
	 */
	public static boolean trainCard(Context context, long storeId, int op) {
		NetRequest req = open(CMD_TRAIN);
		req.readValueWith(T_TYPE, op);
		req.queryLong(T_ID, storeId);
		if (act(req) != 0) {
			return false;
		}
		trainState.storeId = req.readLongValue(T_TRAIN_STORE);
		// status is 1 when a trained result waits, shown by a storeId above 0, and 0 otherwise.
		trainState.status = trainState.storeId > 0 ? 1 : 0;
		trainState.addProp1 = req.writeValueAt(T_DELTAS, 0);
		trainState.addProp2 = req.writeValueAt(T_DELTAS, 1);
		trainState.addProp3 = req.writeValueAt(T_DELTAS, 2);
		trainState.addProp4 = req.writeValueAt(T_DELTAS, 3);
		req.release();
		return true;
	}

	/**
	 * Buys with ingots: 1 stamina, 2 energy, 5 three fights (the day's times-th buy sets the
	 * price), 3 five bag places, 4 five friend places; 6 the silver and 7 the gold draw (times 1
	 * the free one), whose cards go to rewardList.
	 */
	public static boolean shop(Context context, int type, int times) {
		NetRequest req = open(CMD_SHOP);
		req.readValueWith(T_TYPE, type);
		req.readValueWith(T_VALUE, times);
		if (act(req) != 0) {
			return false;
		}
		// rewardList is cleared for every type. After a buy it holds only the cards the reply
		// lists.
		readRewards(req);
		req.release();
		return true;
	}

	/**
	 * op 1 opens support place (place % 100), op 2 puts the card there (0 empties it). 0 done.
	 */
	public static int support(Context context, int op, int place, long storeId) {
		NetRequest req = open(CMD_SUPPORT);
		req.readValueWith(T_TYPE, op);
		req.readValueWith(T_VALUE, place);
		req.queryLong(T_ID, storeId);
		return actAndRelease(req);
	}

	/**
	 * Puts the card into slot 0..8 of the placed card posId (slot 0 replaces the placed card; 0
	 * empties a slot). 0 done.
	 */
	public static int setEquip(long posId, int slot, long storeId) {
		NetRequest req = open(CMD_SET_SLOT);
		req.queryLong(T_ID, posId);
		req.readValueWith(T_TYPE, slot);
		// In this call posId goes as T_ID and the card's storeId as T_VALUE.
		req.queryLong(T_VALUE, storeId);
		return actAndRelease(req);
	}

	/**
	 * Makes the card the leader, the first place of the lineup.
	 */
	public static boolean setCard1(long storeId) {
		NetRequest req = open(CMD_SET_CARD1);
		req.queryLong(T_ID, storeId);
		return actAndRelease(req) == 0;
	}

	/**
	 * kind 10..14 raise a lineup bonus with practice points; 20, 30 (free, -31 when the day's are
	 * used) and 31 reroll the bonuses not locked in lockMask. 0 done.
	 */
	public static int requestTeam(int kind, int lockMask) {
		NetRequest req = open(CMD_TEAM);
		req.readValueWith(T_TYPE, kind);
		req.readValueWith(T_VALUE, lockMask);
		return actAndRelease(req);
	}

	/**
	 * Raises the reputation grade (shenwLevel) to level. 0 done.
	 */
	public static int swLevelUp(int level) {
		NetRequest req = open(CMD_SW_LEVEL);
		req.readValueWith(T_VALUE, level);
		return actAndRelease(req);
	}

	/**
	 * Rerolls the gear card's bonuses: op 10..13 by stone kind, another op is the mask of kept
	 * bonuses.
	 */
	public static boolean purifyCard(long storeId, int op, int index) {
		NetRequest req = open(CMD_PURIFY);
		req.queryLong(T_ID, storeId);
		req.readValueWith(T_TYPE, op);
		req.readValueWith(T_SLOT, index);
		return actAndRelease(req) == 0;
	}

	/**
	 * Feeds the cards foods (storeIds) to the card; they leave the store. 0 done, below 0 refused
	 * (-2 short of gold).
	 */
	public static int eatCard(long storeId, Vector foods) {
		NetRequest req = open(CMD_EAT);
		req.queryLong(T_ID, storeId);
		req.queryLongArray(T_STORE_IDS, storeIds(foods));
		return actAndRelease(req);
	}

	/**
	 * Evolves the card with the cards others (same kind), which leave the store.
	 */
	public static boolean evolCard(long storeId, Vector others) {
		NetRequest req = open(CMD_EVOLVE);
		req.queryLong(T_ID, storeId);
		req.queryLongArray(T_STORE_IDS, storeIds(others));
		return actAndRelease(req) == 0;
	}

	/**
	 * Sells the cards keys (storeIds); returns the gold got, 0 when refused.
	 */
	public static int sellCard(Vector keys) {
		NetRequest req = open(CMD_SELL);
		req.queryLongArray(T_STORE_IDS, storeIds(keys));
		if (act(req) != 0) {
			return 0;
		}
		// T_GAIN is a long cast to int. A refusal also returns 0, which a caller can't tell from a
		// sale worth no gold.
		int gold = (int) req.readLongValue(T_GAIN);
		req.release();
		return gold;
	}

	/**
	 * Trades two cards for a new one of the same kind, kept in lastRewardCard. 0 done.
	 */
	public static int exchange(Vector keys) {
		NetRequest req = open(CMD_EXCHANGE);
		req.queryLongArray(T_STORE_IDS, storeIds(keys));
		int result = act(req);
		if (result != 0) {
			return result;
		}
		// The new card is looked up in the storeCards act just read. When it is missing,
		// lastRewardCard becomes an empty StoreItem.
		StoreItem item = (StoreItem) currentSession.progress.storeCards.get(req.readLongValue(T_NEW_STORE));
		lastRewardCard = item != null ? item.copy() : new StoreItem();
		req.release();
		return 0;
	}

	/** Reads the fight's reply; rewardChanged (popup 1005 after it) when the player's level rose above level. */
	private static void readFight(NetRequest req, int level) {
		// level was counted before sending. By this point exp is already the reply's, since act
		// has read the player.
		rewardChanged = VersionInfo.countLevelsBelow(currentSession.progress.exp.getValue()) > level;
		fightResult = req.readValueAt(T_WON);
		fightReward = req.readString(T_REWARD);
		fightDetail = req.readString(T_DETAIL);
		fightExtra = 0;
		isMatchCard = false;
		// Local seconds, whereas nextFightTime holds the server's clock.
		fightTimestamp = (int) (System.currentTimeMillis() / 1000);
		// the server's clock at the fight: message 15 checks it against the clock taken at login
		nextFightTime = req.readValueAt(T_TIME);
	}

	/**
	 * Fights stage stageId (mode 0 normal, 1 elite, 2 boss) with the lineup as the formation
	 * screen left it (gameTeamInfo.posIds, sent as T_STORE_IDS), the helper friendUid's leader at
	 * the empty place emptySlot, and counts the day's tries of an elite or boss stage in
	 * DailyCounter; the result, reward and detail go to fightResult (1 won),
	 * fightReward and fightDetail. fightReward is "cards&coins&0:0&exp&practice" (cards "1:cardId"
	 * joined by "#", each amount "gain:total"), as SummaryView reads it. fightDetail is steps joined
	 * by "|", each "type&fields" (a place is side*10+index, side 0 the player's): "0&place&cardId&hp"
	 * a card enters, "5&round" a round (PreloadThread's countdown), "1&from&to&damage&hpLeft" an
	 * attack, "4&place" a card is eaten, "9&won" the end.
	 */
	public static boolean fightFb(Context context, int mode, int stageId, long friendUid, long friendStoreId, int emptySlot, int friendPoints) {
		NetRequest req = open(CMD_FIGHT_FB);
		req.readValueWith(T_TYPE, mode);
		req.readValueWith(T_ID, stageId);
		req.queryLong(T_VALUE, friendUid);
		req.queryLong(T_STORE_ID, friendStoreId);
		req.readValueWith(T_SLOT, emptySlot);
		req.readValueWith(T_COUNT, friendPoints);
		req.queryLongArray(T_STORE_IDS, currentSession.progress.gameTeamInfo.posIds);
		// Counted before act replaces progress with the reply, so readFight can compare the old
		// level with the new.
		int level = VersionInfo.countLevelsBelow(currentSession.progress.exp.getValue());
		if (act(req) != 0) {
			return false;
		}
		readFight(req, level);
		// readFight has zeroed fightExtra, so after a stage fight it stays 0.
		fightExtra2 = (int) req.readLongValue(T_GAIN);
		req.release();
		DailyCounter counter = DailyCounter.getInstance();
		// Counted only after a done fight; mode 0 isn't counted. The new count is the stored count
		// plus 1, saved under jfb_stageId or afb_stageId.
		if (mode == 1) {
			counter.recordEvent(context, "jfb_" + stageId, counter.getJfbCount(stageId) + 1);
		} else if (mode == 2) {
			counter.recordEvent(context, "afb_" + stageId, counter.getAttackCount(stageId) + 1);
		}
		return true;
	}

	/**
	 * Fights the player id in PvP mode (1 skill, 2 gear, 3 rank: fightExtra 11..13) with the
	 * lineup as fightFb's; a rank fight counts the day's challenges in DailyCounter. 0 fought
	 * (the result as fightFb's), above 0 the opponent is gone, below 0 refused.
	 */
	public static int fightPvp(Context context, int mode, long id, int stage) {
		NetRequest req = open(CMD_FIGHT_PVP);
		req.readValueWith(T_TYPE, mode);
		req.queryLong(T_ID, id);
		req.readValueWith(T_VALUE, stage);
		req.queryLongArray(T_STORE_IDS, currentSession.progress.gameTeamInfo.posIds);
		int level = VersionInfo.countLevelsBelow(currentSession.progress.exp.getValue());
		int result = act(req);
		if (result == 0) {
			readFight(req, level);
			// Set after readFight, which zeroes it, so mode 3 gives 13.
			fightExtra = 10 + mode;
			req.release();
			if (mode == 3) {
				// Adds 1 only after a rank fight that took place. Refusals and a gone opponent add
				// nothing.
				DailyCounter.getInstance().recordEvent(context, "rank", DailyCounter.getPvpRankPoints(context) + 1);
			}
		}
		return result;
	}

	/**
	 * Claims the task; what it gave goes to lastReward (kind: a card id above 10000, whose storeId
	 * is index; else the price id, with value).
	 */
	public static boolean finishTask(Context context, int taskId) {
		NetRequest req = open(CMD_FINISH_TASK);
		req.readValueWith(T_ID, taskId);
		if (act(req) != 0) {
			return false;
		}
		lastReward = new Reward();
		lastReward.kind = req.readValueAt(T_REWARD_KIND);
		lastReward.index = req.readValueAt(T_REWARD_INDEX);
		lastReward.value = req.readLongValue(T_REWARD_VALUE);
		req.release();
		return true;
	}

	/**
	 * Tells the server the order was paid; true when it credited the order.
	 */
	public static boolean pay(Context context, String orderId, int zone, int itemId, int count, int price, int payType) {
		NetRequest req = open(CMD_PAY);
		// A null orderId is sent as "".
		req.queryWithString(T_TEXT, orderId == null ? "" : orderId);
		req.readValueWith(T_ZONE, zone);
		req.readValueWith(T_ID, itemId);
		req.readValueWith(T_COUNT, count);
		req.readValueWith(T_PRICE, price);
		req.readValueWith(T_TYPE, payType);
		return actAndRelease(req) == 0;
	}

	/**
	 * op 0 refreshes the player's place in rankTotal; op 1 trades rank points for gold.
	 */
	public static boolean rankPoint(int op) {
		NetRequest req = open(CMD_RANK_POINT);
		req.readValueWith(T_TYPE, op);
		if (act(req) != 0) {
			return false;
		}
		if (op == 0) {
			// For op 0, T_GAIN holds the place, cast to int. Op 1 reads nothing beyond the player.
			rankTotal = (int) req.readLongValue(T_GAIN);
			lastRankTime = System.currentTimeMillis();
		}
		req.release();
		return true;
	}

	/**
	 * Joins the pieces of card cardId into the card.
	 */
	public static boolean pieceCardPart(int cardId) {
		NetRequest req = open(CMD_PIECE);
		req.readValueWith(T_ID, cardId);
		return actAndRelease(req) == 0;
	}
}
