/*
 * Backs every scrolling list in the game screens with one BaseAdapter whose behaviour is chosen by
 * a string key fixed at construction. For each key, getCount reads its row count from shared
 * GameApi or VersionInfo state, or from lists held by the host view. For the same key, getView
 * builds or rebinds a matching row view for that position. Rows look their data up by position
 * themselves, so a list stays correct only while that source keeps the size getCount last
 * reported. Keys that cast host need the three-argument constructor, because the two-argument one
 * leaves host null.
 */
package app.fish.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import fish.util.AppUtils;
import fish.util.Logger;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;
import game.fish.data.UserInfo;

import java.util.Vector;

public final class MainListAdapter extends BaseAdapter {
	/**
	 * Compared with equals in both getCount and getView, so an unknown key gives a count of 0 and
	 * null rows; because it never changes, one adapter serves one kind of list.
	 */
	private String key = "";
	/**
	 * The owning view that the bag, fbfriend, pvp, friendadd, pay, task1, task2, taskdetail, help1
	 * and piclist branches cast and read; each cast throws if the host is of another class.
	 */
	private View host = null;
	@SuppressWarnings("rawtypes")
	private Vector vStore = null;
	private Context context;
	private String[] labels = new String[3];

	/**
	 * Leaves host null, so it only suits keys whose count and rows come from GameApi or
	 * VersionInfo, such as zone, rank, msg, friend, matchv or selectcard.
	 */
	MainListAdapter(Context context, String key) {
		Logger.logInfo("MyListViewAdpter", "key:" + key);
		this.context = context;
		this.key = key;
		vStore = new Vector();

		if (key.equals("bag")) {
		} else if (key.equals("selectcard")) {
			// The card list is fetched once, with whatever GameApi.lastFlag holds at this moment;
			// getCount and getView then read this same reference.
			vStore = GameApi.currentSession.progress.getCards(GameApi.lastFlag);
			Logger.logInfo("MyListViewAdpter", "vStore.size():" + vStore.size()
					+ ",index=" + GameApi.lastFlag);
		}
	}

	/**
	 * Same setup as the two-argument constructor, plus storing the host that host-backed keys read
	 * from.
	 */
	MainListAdapter(Context context, String key, View host) {
		Logger.logInfo("MyListViewAdpter", "key:" + key);
		this.context = context;
		this.key = key;
		vStore = new Vector();

		if (key.equals("bag")) {
		} else if (key.equals("selectcard")) {
			vStore = GameApi.currentSession.progress.getCards(GameApi.lastFlag);
			Logger.logInfo("MyListViewAdpter", "vStore.size():" + vStore.size()
					+ ",index=" + GameApi.lastFlag);

		} else if (key.endsWith("fbfriend")) {

		}
		this.host = host;
	}

	@Override
	public final int getCount() {
		if (key.equals("zone")) {
			Logger.logInfo("getCount", "User.vZoneList.size():" + GameApi.zoneList.size());

			return GameApi.zoneList.size();
		}
		if (key.equals("fb")) {
			// pendingCounter picks one of three counters (0, 1 or 2), and lastStoreId of -1 picks
			// the top-level count over a count for one store id; for example, pendingCounter 1
			// with lastStoreId -1 returns eliteFishGroupsBefore(progress.fubenCount).
			if ((GameApi.pendingCounter == 0) && (GameApi.lastStoreId == -1)) {

				return VersionInfo
						.fishGroupsBefore(GameApi.currentSession.progress.fuben);
			} else if ((GameApi.pendingCounter == 1) && (GameApi.lastStoreId == -1)) {

				return VersionInfo
						.eliteFishGroupsBefore(GameApi.currentSession.progress.fubenCount);

			} else if ((GameApi.pendingCounter == 2) && (GameApi.lastStoreId == -1)) {
				return VersionInfo.getGroupSize(-1);
			} else if (GameApi.pendingCounter == 0) {
				Logger.logInfo(
						"getCount",
						"GameDBData.GetFBSize(User.curBigFBIndex):"
								+ VersionInfo.countFishUntil(
										GameApi.lastStoreId, GameApi.currentSession.progress.fuben)
								+ ",User.curBigFBIndex=" + GameApi.lastStoreId);

				return VersionInfo.countFishUntil(GameApi.lastStoreId,
						GameApi.currentSession.progress.fuben);
			} else if (GameApi.pendingCounter == 1) {
				Logger.logInfo(
						"getCount",
						"GameDBData.GetFBJSize(User.curBigFBIndex):"
								+ VersionInfo.countEliteFishUntil(
										GameApi.lastStoreId, GameApi.currentSession.progress.fubenCount)
								+ ",User.curBigFBIndex=" + GameApi.lastStoreId);
				return VersionInfo.countEliteFishUntil(GameApi.lastStoreId,
						GameApi.currentSession.progress.fubenCount);

			} else if (GameApi.pendingCounter == 2) {
				Logger.logInfo(
						"getCount",
						"GameDBData.GetFBASize(User.curBigFBIndex):"
								+ VersionInfo.getGroupSize(GameApi.lastStoreId)
								+ ",User.curBigFBIndex=" + GameApi.lastStoreId);
				return VersionInfo.getGroupSize(GameApi.lastStoreId);
			} else {
				// A pendingCounter outside 0 to 2 is logged as an error and yields an empty list
				// instead of throwing.
				Logger.logError("getCount", "User.curSelectmode:" + GameApi.pendingCounter);
				return 0;
			}

		}
		if (key.equals("bag")) {
			return ((BagView) host).items.size();
		}
		if (key.equals("selectcard")) {
			return vStore.size();
		}
		if (key.equals("fbfriend")) {
			return ((FriendSelectView) host).items.size();
		}
		if (key.equals("pvp")) {
			// A selectedTab other than 1 or 2 leaves this block without returning; no later key
			// matches pvp, so the count ends as 0.
			if (((PvpSelectView) host).selectedTab == 1) {
				return GameApi.pkUserList1.size();
			} else if (((PvpSelectView) host).selectedTab == 2) {
				return GameApi.pkUserList2.size();
			}

		}
		if (key.equals("rank")) {
			return GameApi.rankList.size();
		}
		if (key.equals("msg")) {
			if (GameApi.currentSession.messageFlag) {
				return GameApi.currentSession.messages.size();
			} else {
				return 0;
			}
		}
		if (key.equals("friend")) {
			if (GameApi.currentSession.friendsLoaded) {
				return GameApi.currentSession.friends.size();
			} else {
				return 0;
			}
		}
		if (key.equals("friendadd")) {
			// Shows at most one row, and only after the host has found a user and the session
			// holds a positive viewed user id.
			if (((FriendAddView2) host).friendFound
					&& (GameApi.currentSession.viewedUser.userId > 0)) {
				return 1;
			} else {
				return 0;
			}
		}

		if (key.equals("pay")) {
			// Host mode 0 lists the reward tiers, except when zoneFlag is 1, which hides them all;
			// any other mode lists the milestones.
			if (((BuyDialog) host).mode == 0) {
				if (GameApi.zoneFlag == 1) {
					return 0;
				} else {
					return VersionInfo.rewardTiers.size();
				}
			} else {
				return VersionInfo.milestones.size();
			}
		}

		if (key.equals("task1")) {
			return ((TaskView) host).tasks.size();
		}

		if (key.equals("task2")) {
			return ((TaskScreenView) host).tasks.size();
		}

		if (key.equals("taskdetail")) {
			return ((TaskDetailView) host).tasks.size();
		}

		if (key.equals("help1")) {
			return ((MenuView) host).wordCache.size();
		}

		if (key.equals("piclist")) {
			return ((PicListView) host).items.size();
		}

		if (key.equals("vip")) {
			return VersionInfo.rankTaskTexts.size();
		}

		if (key.equals("ranshop")) {
			// Fixed at seven slots and not read from any data source; each slot index goes to a
			// ShopItemView.
			return 7;
		}

		if (key.equals("matchv")) {
			return GameApi.matchList.size();
		}

		return 0;
	}

	@Override
	public final Object getItem(int index) {
		return index;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		if (key.equals("zone")) {
			if (convertView != null) {
				((ZoneView) convertView).setZone(index);
			} else {
				convertView = new ZoneView(context, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(712), AppUtils.scaleHeight(89)));
			}
		} else if (key.equals("fb")) {
			if (convertView != null) {
				((FishView) convertView).setOffset(index);
			} else {
				convertView = new FishView(context, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("fbfriend")) {
			if (convertView != null) {
				((FriendItemView) convertView).setIndex(index);
			} else {
				convertView = new FriendItemView(context,
						(FriendSelectView) host, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("rank")) {
			if (convertView != null) {
				((RankItemView) convertView).bindPosition(index);
				// Rank rows are resized on reuse as well as on creation, because a recycled row
				// may move between the current user's taller 88-unit row and the usual 76-unit
				// one.
				if (((UserInfo) GameApi.rankList.get(index)).userId == GameApi.currentSession.progress.userId) {

					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									AppUtils.scaleWidth(406), AppUtils
											.scaleHeight(88)));
				} else {
					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									AppUtils.scaleWidth(406), AppUtils
											.scaleHeight(76)));
				}
			} else {
				convertView = new RankItemView(context, index);

				if (((UserInfo) GameApi.rankList.get(index)).userId == GameApi.currentSession.progress.userId) {

					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									AppUtils.scaleWidth(406), AppUtils
											.scaleHeight(88)));
				} else {
					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									AppUtils.scaleWidth(406), AppUtils
											.scaleHeight(76)));
				}
			}

		} else if (key.equals("bag")) {
			if (convertView != null) {
				((FishCardView) convertView).setItem(index,
						((StoreItem) ((BagView) host).items.get(index)).storeId);
			} else {
				convertView = new FishCardView(context, index,
						((StoreItem) ((BagView) host).items.get(index)).storeId);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("selectcard")) {
			if (convertView != null) {
				((CardItemView2) convertView).bind(index,
						((StoreItem) vStore.get(index)).storeId);
			} else {
				convertView = new CardItemView2(context,
						(CardPickView) host, index,
						((StoreItem) vStore.get(index)).storeId);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("pvp")) {
			// Never reuses convertView, so a fresh PvpItemView is built every time a row is shown.
			convertView = new PvpItemView(context, (PvpSelectView) host, index);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
					.scaleWidth(406), AppUtils.scaleHeight(76)));
		} else if (key.equals("msg")) {
			if (convertView != null) {
				((FriendRequestView) convertView).setPosition(index);
			} else {
				convertView = new FriendRequestView(context, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(141)));
			}
		} else if (key.equals("friend")) {
			if (convertView != null) {
				((FriendItemView2) convertView).setState(index, 0);
			} else {
				convertView = new FriendItemView2(context, host, index, 0);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("friendadd")) {
			if (convertView != null) {
				((FriendItemView2) convertView).setState(index, 1);
			} else {
				convertView = new FriendItemView2(context, host, index, 1);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(76)));
			}
		} else if (key.equals("pay")) {
			if (convertView != null) {
				((PayItemView) convertView).bind(index);
			} else {
				convertView = new PayItemView(context, (BuyDialog) host, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(90)));
			}
		} else if (key.equals("task1")) {
			if (convertView != null) {
				((TaskItemView2) convertView).bindTask(index);
			} else {
				convertView = new TaskItemView2(context, host, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(108)));
			}
		} else if (key.equals("task2")) {
			if (convertView != null) {
				((TaskItemView) convertView).bindItem(index);
			} else {
				convertView = new TaskItemView(context, host, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(108)));
			}
		} else if (key.equals("taskdetail")) {
			if (convertView != null) {
				((TaskEntryView) convertView).bindTask(index);
			} else {
				convertView = new TaskEntryView(context, host, index);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(108)));
			}
		} else if (key.equals("help1")) {
			// help1, piclist, ranshop and matchv rows get no AbsListView.LayoutParams here, so
			// their size is left to the row class or the list's defaults.
			if (convertView != null) {
				((ListRowView) convertView).setPosition(index);
			} else {
				convertView = new ListRowView(context, host, index);
			}
		} else if (key.equals("piclist")) {
			if (convertView != null) {
				((CardItemView) convertView).setItemIndex(index);
			} else {
				convertView = new CardItemView(context, host, index);
			}
		} else if (key.equals("vip")) {
			if (convertView != null) {
				((VipView) convertView).setLevel(index);
			} else {
				convertView = new VipView(context, (PayView) host, index);

				convertView.setLayoutParams(new AbsListView.LayoutParams(AppUtils
						.scaleWidth(406), AppUtils.scaleHeight(318)));
			}
		} else if (key.equals("ranshop")) {
			if (convertView != null) {
				((ShopItemView) convertView).setSlot(index);
			} else {
				convertView = new ShopItemView(context, (ShopView) host, index);
			}
		} else if (key.equals("matchv")) {
			if (convertView != null) {
				((MatchInfoView) convertView).loadMatch(index);
			} else {
				convertView = new MatchInfoView(context, index);
			}
		} else {
			// An unrecognised key returns null for the row, which pairs with getCount's 0 for the
			// same key.
			convertView = null;
		}

		return convertView;
	}

}
