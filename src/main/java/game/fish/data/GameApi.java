package game.fish.data;

import android.content.Context;

import fish.util.CheckedLong;
import fish.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The game server's client: the account, zone and session state every screen reads, and the calls
 * that fill it.
 */
public final class GameApi {

	/**
	 * The account id; 0 until an account is known on this device.
	 */
	public static CheckedLong accountInfo = new CheckedLong();
	public static boolean loggedIn = false;
	public static int zoneId;
	public static int zoneFlag;
	public static Vector<TextInfo> zoneList = new Vector<TextInfo>();
	public static UpdateInfo zoneUpdateInfo = new UpdateInfo();
	/**
	 * Server seconds at the last sync, and the local seconds at that moment.
	 */
	public static int serverTime;
	public static int serverTimeBase;

	public static MessageStore currentSession = new MessageStore();

	/**
	 * Stage group, and stage mode (0 normal, 1 elite, 2 boss).
	 */
	public static int lastStoreId;
	public static int pendingCounter;
	public static int lastFlag;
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
	public static int nextFightTime;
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
		accountInfo.setValue(0L);
		loggedIn = false;
		zoneId = 0;
		zoneFlag = 0;
		zoneList.clear();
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
		return 0;
	}

	/**
	 * Remembers the zone last entered, which getUserInfo picks next time.
	 */
	public static void updateLastZone(Context context, int id) {
		zoneId = id;
		PrefsUtil.putInt(context, "User", "lastzone", id);
	}

	/**
	 * The server's current time, from the last sync and the local seconds since.
	 */
	public static Date getServerDate() {
		int now = (int) (System.currentTimeMillis() / 1000);
		return new Date((serverTime + (now - serverTimeBase)) * 1000L);
	}

	/**
	 * The server's date as yyyyMMdd.
	 */
	public static int currentDateInt() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(getServerDate()));
	}

	// ---- action calls ----
}
