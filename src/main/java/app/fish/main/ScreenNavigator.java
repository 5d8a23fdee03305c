/*
 * Switches the activity between its game screens and stacks overlays, list boxes and popups on top
 * of them. A full screen is installed with setContentView, which replaces everything, and extras
 * are then added with addContentView, so they last only until the next full switch. Many screens
 * first fetch data through GameApi static calls and show a toast instead of switching when the
 * fetch fails. The last screen shown is kept in currentView, which later calls test to reuse a
 * view and use as the anchor for popups. When the GuideManager reports an active guide, some
 * screens also advance guide steps and lay numbered guide overlays over themselves.
 */
package app.fish.main;

import static fish.util.AppUtils.scaleHeight;
import static fish.util.AppUtils.scaleWidth;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.Logger;
import fish.util.ToastManager;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import kk.fish.data.VersionInfo;
import game.fish.data.Task;
import game.fish.data.UserInfo;

/**
 * Holds the screens it has built and reuses some of them across calls, so its fields are shared
 * state between the show methods.
 */
public final class ScreenNavigator {
    /**
     * The activity that every screen, overlay and popup is attached to.
     */
    MainActivity activity;
    LogoView rootView = null;
    LoginView loginView = null;
    LoadingView progressView = null;
    CardListView cardListView = null;
    ModeSelectView mapView = null;
    EditText inputField = null;
    MarqueeTextView noticeMarquee = null;
    ItemSetView teamView = null;
    EquipmentView stageView = null;
    MessageView messageView = null;
    StoryView pendingView = null;
    NoticeDialogView levelView = null;
    HorizontalScrollView bottomBar = null;
    HorizontalScrollView cardStrip = null;
    private ListView listView = null;
    /**
     * Id the current cardStrip was built for; showCardStrip rebuilds the strip when a different id
     * arrives.
     */
    long stripId = 0;
    /**
     * False until showCardList has run once; that first run shows the level menu instead of guide
     * overlays.
     */
    boolean initialized = false;
    /**
     * The screen most recently shown or recorded; popups are anchored to it and several methods
     * test its class to decide whether to reuse it.
     */
    View currentView;

    /**
     * Starts on a LogoView as both the content and currentView; the private listView is created
     * empty here and only filled and configured by showZoneList.
     */
    public ScreenNavigator(MainActivity mainActivity) {
        activity = mainActivity;
        rootView = new LogoView(activity);
        // setContentView must run before currentView is set so the two agree from the first frame.
        activity.setContentView(rootView);
        currentView = rootView;
        listView = new ListView(activity);
    }

    /**
     * Prepares the login screen and the zone list but shows neither; showLoginList later places
     * this listView over loginView, so this call must come first.
     */
    public final void showZoneList() {
        loginView = new LoginView(activity);
        listView.setAdapter(new MainListAdapter(activity, "zone"));
        // A cache colour hint of 0 and no divider let the list draw straight over the screen art
        // beneath it; every list overlay here sets the same pair.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * A loadType of 1 starts a real load through the activity handler. Any other value only resets
     * the view's counters, to 0 progress out of 1000. The LoadingView is created once
     * and then reused.
     */
    public final void showLoadingView(int loadType) {
        if (progressView == null) {
            progressView = new LoadingView(activity);
        }
        if (loadType == 1) {
            progressView.startLoad(activity.handler);
        } else {
            LoadingView loading = progressView;
            loading.state = 0;
            loading.progress = 0;
            loading.total = 1000L;
        }
        // The same LoadingView instance is re-installed each time, so its fields carry over
        // between calls except where reset above.
        activity.setContentView(progressView);
        currentView = progressView;
    }

    /**
     * Stores the two arguments in GameApi statics before building anything, so the ModeSelectView
     * and the adapter can read them. The ModeSelectView is built once and reused.
     */
    public final void showBattleList(int taskCount, int arg1) {
        if (mapView == null) {
            mapView = new ModeSelectView(activity);
        }

        GameApi.pendingCounter = taskCount;
        GameApi.lastStoreId = arg1;
        activity.setContentView(mapView);
        currentView = mapView;

        // Each full screen change is followed by showNoticeBar, because setContentView dropped the
        // marquee added for the previous screen.
        showNoticeBar();

        // A new battle list is built on each call and placed at left 48, top 309, sized 406 by 398
        // in the units scaleWidth and scaleHeight take.
        ListView battleList = new ListView(activity);
        battleList.setAdapter(new MainListAdapter(activity, "fb"));
        battleList.setCacheColorHint(0);
        battleList.setDivider(null);
        LayoutParams lp = new LayoutParams(scaleWidth(406), scaleHeight(398));
        lp.leftMargin = scaleWidth(48);
        lp.topMargin = scaleHeight(309);
        // The margins are measured from the top-left corner. The same gravity is used for every
        // overlay in this class.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(battleList, lp);

        // Guide steps and overlays run in this order; each overlay is added after the last, so
        // later ones draw on top in the FrameLayout.
        if (GuideManager.getInstance().isActive()) {
            GuideManager.getInstance().advanceGuide(5);
            GuideManager.getInstance().advanceGuide(1);
            GuideManager.getInstance().advanceGuide(0);
            GuideManager.getInstance().advanceGuide(21);
            showOverlayView(1);
            showOverlayView(2);
            showOverlayView(6);
        }
    }

    /**
     * Shorthand for showDetailPopup with an extraId of 0.
     */
    public final void showPopup(int type, int index, long id) {
        showDetailPopup(type, index, id, 0);
    }

    /**
     * Plays the button sound, then shows a CardInfoView in a focusable popup that wraps its
     * content and is anchored on currentView.
     */
    public final void showDetailPopup(int type, int index, long id, long extraId) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        CardInfoView popupView = new CardInfoView(activity, type, index, id, extraId);
        // The last argument true makes the window focusable, so touches and the back key go to the
        // popup while it is open.
        PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // The window is handed to its view before it is shown.
        popupView.setPopupWindow(popupWindow);
        // Gravity.FILL centres the popup over the whole current screen. The 0,0
        // offsets leave it there.
        popupWindow.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    /**
     * Always builds a new BattleSetupView; the trailing 0 is passed through as given.
     */
    public final void showBattleView(int index, long id) {
        BattleSetupView battleView = new BattleSetupView(activity, id, index, 0);
        activity.setContentView(battleView);
        currentView = battleView;
        showNoticeBar();
    }

    /**
     * Refreshes the store first; on failure only a toast appears and the screen, currentView and
     * GameApi.lastFlag stay as they were.
     */
    public final void showBagView(int type, long selectedKey, Vector selectedKeys) {
        if (!GameApi.getStore(activity)) {
            ToastManager.getInstance().showToast(activity, "获取包裹失败").show();
        } else {
            CardPickView selectView = new CardPickView(activity);
            selectView.selectedKey = selectedKey;
            // A null selectedKeys leaves the view's own value in place rather than overwriting it.
            if (selectedKeys != null) {
                selectView.selectedKeys = selectedKeys;
            }
            // The raw type goes to the view, while lastFlag gets a mapped value that is not always
            // the same number.
            selectView.mode = type;

            // Most types copy straight into lastFlag, but some collapse: 120, 130, 140 and 200
            // give 0, 121 and 150 give 1, 122 gives 2. For example, type 121 sets lastFlag to 1. A
            // type not in the chain, such as 5, leaves lastFlag at its previous value.
            if (type == 0) {
                GameApi.lastFlag = 0;
            } else if (type == 1) {
                GameApi.lastFlag = 1;
            } else if (type == 2) {
                GameApi.lastFlag = 2;
            } else if (type == 10) {
                GameApi.lastFlag = 10;
            } else if (type == 30) {
                GameApi.lastFlag = 30;
            } else if (type == 31) {
                GameApi.lastFlag = 31;
            } else if (type == 32) {
                GameApi.lastFlag = 32;
            } else if (type == 25) {
                GameApi.lastFlag = 25;
            } else if (type == 21) {
                GameApi.lastFlag = 21;
            } else if (type == 22) {
                GameApi.lastFlag = 22;
            } else if (type == 24) {
                GameApi.lastFlag = 24;
            } else if (type == 23) {
                GameApi.lastFlag = 23;
            } else if (type == 120) {
                GameApi.lastFlag = 0;
            } else if (type == 121) {
                GameApi.lastFlag = 1;
            } else if (type == 122) {
                GameApi.lastFlag = 2;
            } else if (type == 130) {
                GameApi.lastFlag = 0;
            } else if (type == 140) {
                GameApi.lastFlag = 0;
            } else if (type == 150) {
                GameApi.lastFlag = 1;
            } else if (type == 200) {
                GameApi.lastFlag = 0;
            } else if (type == 202) {
                GameApi.lastFlag = 202;
            } else if (type == 204) {
                GameApi.lastFlag = 204;
            } else if (type == 206) {
                GameApi.lastFlag = 206;
            } else if (type == 301) {
                GameApi.lastFlag = 301;
            } else if (type == 302) {
                GameApi.lastFlag = 302;
            } else if (type == 303) {
                GameApi.lastFlag = 303;
            } else if (type == 304) {
                GameApi.lastFlag = 304;
            }

            activity.setContentView(selectView);
            currentView = selectView;
            Logger.logInfo("setBagView", "type:" + type);

            showNoticeBar();

            // This local list shadows the cardListView field, which is not touched here; its
            // adapter gets selectView so rows can act on the pick screen.
            ListView cardListView = new ListView(activity);
            cardListView.setAdapter(new MainListAdapter(activity, "selectcard", selectView));
            cardListView.setCacheColorHint(0);
            cardListView.setDivider(null);
            // Sized 406 by 455 at left 48, top 262: taller and higher than the 406 by 398 battle
            // list.
            LayoutParams listParams = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(455));
            listParams.leftMargin = scaleWidth(48);
            listParams.topMargin = scaleHeight(262);
            listParams.gravity = Gravity.TOP | Gravity.LEFT;
            activity.addContentView(cardListView, listParams);

            if (GuideManager.getInstance().isActive()) {
                GuideManager.getInstance().advanceGuide(8);
                showOverlayView(9);
                GuideManager.getInstance().advanceGuide(10);
                showOverlayView(11);
                showOverlayView(12);
                GuideManager.getInstance().advanceGuide(19);
                showOverlayView(20);
            }
        }
    }

    /**
     * Plays the tab sound, then shows the equipment screen with a notice bar and the slot bar
     * below it.
     */
    public final void showStageView(long car1id) {
        activity.dataRecord.playSound(activity.dataRecord.tabSound);
        // The cached EquipmentView is reused only while an EquipmentView or SupportView is on
        // screen. Coming from any other screen builds a fresh one and clears bottomBar, so
        // showBottomBar builds a fresh slot bar too.
        if (stageView == null || !(currentView instanceof EquipmentView || currentView instanceof SupportView)) {
            stageView = new EquipmentView(activity, car1id);
            bottomBar = null;
        } else {
            // When reusing, only the fish id changes; the view is still re-installed below because
            // setContentView is what clears the old overlays.
            stageView.setFishId(car1id);
        }
        activity.setContentView(stageView);
        currentView = stageView;
        showNoticeBar();
        showBottomBar();
        if (GuideManager.getInstance().isActive()) {
            GuideManager.getInstance().advanceGuide(17);
            showOverlayView(18);
            showOverlayView(19);
            GuideManager.getInstance().advanceGuide(20);
            showOverlayView(21);
        }
    }

    /**
     * Builds the horizontally scrolling SlotView bar once and re-adds the cached instance on later
     * calls. It is placed at left 47, top 641, sized 379 by 80.
     */
    private void showBottomBar() {
        if (bottomBar == null) {
            bottomBar = new HorizontalScrollView(activity);
            bottomBar.setScrollContainer(true);
            bottomBar.setFocusable(true);
            bottomBar.setHorizontalScrollBarEnabled(false);
            SlotView slotView = new SlotView(activity);
            bottomBar.addView(slotView);
        }
        LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(379), scaleHeight(80));
        params.leftMargin = scaleWidth(47);
        params.topMargin = scaleHeight(641);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(bottomBar, params);
    }

    /**
     * Builds a SupportSlotView strip for index and remembers id in stripId. The strip is rebuilt
     * only when none exists or the id differs, so a call with the same id but another index reuses
     * the old strip. For example, (2, 7) after (1, 7) keeps the index-1 strip, while (2, 8)
     * rebuilds it.
     */
    private void showCardStrip(int index, long id) {
        if (cardStrip == null || stripId != id) {
            cardStrip = new HorizontalScrollView(activity);
            cardStrip.setScrollContainer(true);
            cardStrip.setFocusable(true);
            cardStrip.setHorizontalScrollBarEnabled(false);
            SupportSlotView supportSlotView = new SupportSlotView(activity, index);
            cardStrip.addView(supportSlotView);
            stripId = id;
        }

        // Same place and size as the bottom bar, so the two strips occupy one slot on screen.
        LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(379), scaleHeight(80));
        params.leftMargin = scaleWidth(47);
        params.topMargin = scaleHeight(641);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(cardStrip, params);
    }

    public final void showTeamView(long car1id, int index, long id) {
        activity.dataRecord.playSound(activity.dataRecord.tabSound);
        // A new ItemSetView, with notice bar and card strip, is built unless an ItemSetView is
        // already showing.
        if (teamView == null || !(currentView instanceof ItemSetView)) {
            teamView = new ItemSetView(activity, car1id, index);
            activity.setContentView(teamView);
            currentView = teamView;
            showNoticeBar();
            showCardStrip(index, id);
        } else {
            // Reuse path: only the item changes. Because no setContentView runs, the overlays
            // already on screen stay and none are added.
            teamView.setItem(car1id, index);
        }
    }

    /**
     * Always builds a new EatView for the given id and items.
     */
    public final void showSelectView(long id, Vector items) {
        EatView eatView = new EatView(activity, id, items);
        activity.setContentView(eatView);
        currentView = eatView;
        showNoticeBar();
        if (GuideManager.getInstance().isActive()) {
            // Overlay 0 goes on before any guide step is advanced, unlike the later overlays,
            // which each follow a step.
            showOverlayView(0);
            GuideManager.getInstance().advanceGuide(7);
            showOverlayView(8);
            GuideManager.getInstance().advanceGuide(9);
            showOverlayView(10);
            GuideManager.getInstance().advanceGuide(12);
            showOverlayView(13);
            showOverlayView(14);
        }
    }

    /**
     * Same popup pattern as showDetailPopup, with a GiftPopupView that also gets the anchor view.
     */
    public final void showTipPopup(View anchor) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        GiftPopupView giftView = new GiftPopupView(activity, anchor);
        PopupWindow giftPopup = new PopupWindow(giftView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        giftPopup.setFocusable(true);
        giftPopup.update();
        giftView.setPopup(giftPopup);
        giftPopup.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    /**
     * The three AlertView popups differ only in how many strings they pass: one text here, a title
     * and text next, then a title, text and extra.
     */
    public final void showActionPopup(View anchor, int type, String text) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        AlertView alertView = new AlertView(activity, anchor, type, text);
        PopupWindow alertPopup = new PopupWindow(alertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        alertPopup.setFocusable(true);
        alertPopup.update();
        alertView.setPopupWindow(alertPopup);
        alertPopup.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    public final void showTextPopup(View anchor, int type, String title, String text) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        AlertView alertView = new AlertView(activity, anchor, type, title, text);
        PopupWindow alertPopup = new PopupWindow(alertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        alertPopup.setFocusable(true);
        alertPopup.update();
        alertView.setPopupWindow(alertPopup);
        alertPopup.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    public final void showDetailedPopup(View anchor, int type, String title, String text, String extra) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        AlertView alertView = new AlertView(activity, anchor, type, title, text, extra);
        PopupWindow alertPopup = new PopupWindow(alertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        alertPopup.setFocusable(true);
        alertPopup.update();
        alertView.setPopupWindow(alertPopup);
        alertPopup.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    /**
     * The main music is paused and the battle music started before the new screen is shown.
     */
    public final void showDialogView(String title, String message) {
        // The GameEngine view is installed without a notice bar, so nothing else is laid over it.
        GameEngine dialogView = new GameEngine(activity, title, message);
        // startBgMusic on the sound service runs before the screen switch.
        activity.soundHolder.service.startBgMusic();
        activity.setContentView(dialogView);
        currentView = dialogView;
    }

    /**
     * The friend list is placed at 48, 262, sized 406 by 455, the same as the card pick list, and
     * its adapter receives friendView.
     */
    public final void showFriendView() {
        FriendSelectView friendView = new FriendSelectView(activity);
        activity.setContentView(friendView);
        currentView = friendView;
        showNoticeBar();
        ListView friendList = new ListView(activity);
        friendList.setAdapter(new MainListAdapter(activity, "fbfriend", friendView));
        friendList.setCacheColorHint(0);
        friendList.setDivider(null);
        LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(455));
        lp.leftMargin = scaleWidth(48);
        lp.topMargin = scaleHeight(262);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(friendList, lp);
        if (GuideManager.getInstance().isActive()) {
            GuideManager.getInstance().advanceGuide(2);
            showOverlayView(3);
        }
    }

    /**
     * Mode 3 fetches card parts; every other mode fetches the store. A failed fetch shows a toast
     * and returns before lastFlag or the screen changes.
     */
    public final void showBagMode(int mode) {
        if (mode == 3) {
            if (!GameApi.getCardPart()) {
                ToastManager.getInstance().showToast(activity, "获取碎片失败").show();
                return;
            }
        } else if (!GameApi.getStore(activity)) {
            ToastManager.getInstance().showToast(activity, "获取包裹失败").show();
            return;
        }
        // Unlike showBagView, lastFlag here is the mode itself with no mapping.
        GameApi.lastFlag = mode;

        // An already showing BagView is re-installed and reloaded rather than rebuilt.
        // Re-installing clears the old notice bar and list so they can be added again below.
        if (currentView instanceof BagView) {
            activity.setContentView(currentView);
            ((BagView) currentView).loadItems(mode);
        } else {
            // selectedTab is set before the view is installed, then loadItems fills it for the
            // same mode.
            BagView miniView = new BagView(activity);
            miniView.selectedTab = mode;
            activity.setContentView(miniView);
            currentView = miniView;
            ((BagView) currentView).loadItems(mode);
        }

        Logger.logInfo("setBagView", "mode:" + mode);
        showNoticeBar();

        // 背包物品列表
        ListView cardGrid = new ListView(activity);
        // currentView is a BagView by this point on both branches, so the adapter always gets the
        // bag screen.
        cardGrid.setAdapter(new MainListAdapter(activity, "bag", currentView));
        cardGrid.setCacheColorHint(0);
        cardGrid.setDivider(null);
        LayoutParams gp = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(380));
        gp.leftMargin = scaleWidth(48);
        gp.topMargin = scaleHeight(307);
        gp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(cardGrid, gp);
    }

    /**
     * Same popup pattern again, showing a PrizeInfoView.
     */
    public final void showItemPopup(int type, int index, long id) {
        activity.dataRecord.playSound(activity.dataRecord.buttonSound);
        PrizeInfoView itemInfoView = new PrizeInfoView(activity, type, index, id);
        PopupWindow itemPopup = new PopupWindow(itemInfoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        itemPopup.setFocusable(true);
        itemPopup.update();
        itemInfoView.setPopup(itemPopup);
        itemPopup.showAtLocation(currentView, Gravity.FILL, 0, 0);
    }

    public final void showDetailView(long id) {
        EvolveView detailView = new EvolveView(activity, id);
        activity.setContentView(detailView);
        currentView = detailView;
        showNoticeBar();
    }

    /**
     * The header view is built before the data check, so on failure it is built but never shown.
     */
    public final void showRankView() {
        RankHeaderView rankHeaderView = new RankHeaderView(activity);

        // The rank list is fetched only while it is empty; once filled, later calls reuse the
        // cached list without a new request.
        if (GameApi.rankList.size() == 0) {
            if (!GameApi.getRankList()) {
                ToastManager.getInstance().showToast(activity, "数据错误，请稍后再试 ").show();
                return;
            }
        }

        activity.setContentView(rankHeaderView);
        currentView = rankHeaderView;
        showNoticeBar();

        ListView rankListView = new ListView(activity);
        rankListView.setAdapter(new MainListAdapter(activity, "rank", rankHeaderView));
        rankListView.setCacheColorHint(0);
        rankListView.setDivider(null);
        LayoutParams listParams = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(403));
        listParams.leftMargin = scaleWidth(48);
        listParams.topMargin = scaleHeight(314);
        listParams.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(rankListView, listParams);

        // 定位到当前玩家所在的排名
        int myIndex = 0;
        // The loop does not stop on a match, so if the user id appears more than once the last
        // match wins. For example, matches at rows 3 and 9 select row 9.
        for (int i = 0; i < GameApi.rankList.size(); i++) {
            if (((UserInfo) GameApi.rankList.get(i)).userId == GameApi.currentSession.progress.userId) {
                myIndex = i;
            }
        }
        rankListView.setSelection(myIndex);
    }

    /**
     * Tab 1 and tab 2 each fetch their own PK list only while it is empty. Any other tab index
     * opens with no fetch.
     */
    public final void showPvpView(int tabIndex) {
        PvpSelectView pvpView = new PvpSelectView(activity);
        pvpView.selectedTab = tabIndex;

        if (tabIndex == 1 && GameApi.pkUserList1.size() == 0) {
            if (!GameApi.getPkList(activity, 1)) {
                ToastManager.getInstance().showToast(activity, "数据错误，请稍后再试 ").show();
                return;
            }
        } else if (tabIndex == 2 && GameApi.pkUserList2.size() == 0) {
            if (!GameApi.getPkList(activity, 2)) {
                ToastManager.getInstance().showToast(activity, "数据错误，请稍后再试 ").show();
                return;
            }
        }

        activity.setContentView(pvpView);
        currentView = pvpView;
        showNoticeBar();

        // This local shadows the private listView field; the zone list stays as it was.
        ListView listView = new ListView(activity);
        listView.setAdapter(new MainListAdapter(activity, "pvp", pvpView));
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(398));
        lp.leftMargin = scaleWidth(48);
        lp.topMargin = scaleHeight(309);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(listView, lp);
    }

    /**
     * The id is used only to pick or rebuild the card strip below; the PositionView gets type and
     * index.
     */
    public final void showEvolveView(int type, int index, long id) {
        activity.dataRecord.playSound(activity.dataRecord.tabSound);
        PositionView evolveView = new PositionView(activity, type, index);
        activity.setContentView(evolveView);
        currentView = evolveView;
        showNoticeBar();
        showCardStrip(index, id);
    }

    /**
     * Builds a new PurifyView for the given card id and shows it with the notice bar.
     */
    public final void showCardInfo(long car1id) {
        PurifyView purifyView = new PurifyView(activity, car1id);
        activity.setContentView(purifyView);
        currentView = purifyView;
        showNoticeBar();
    }

    /**
     * Messages are fetched on every call. The MessageView is built once and reused, while the list
     * box on top is new each time.
     */
    public final void showMessageView() {
        if (!GameApi.getMessages(activity)) {
            ToastManager.getInstance().showToast(activity, "数据错误 ").show();
        } else {
            if (messageView == null) {
                messageView = new MessageView(activity);
            }
            activity.setContentView(messageView);
            currentView = messageView;
            showNoticeBar();
            ListView messageList = new ListView(activity);
            messageList.setAdapter(new MainListAdapter(activity, "msg"));
            messageList.setCacheColorHint(0);
            messageList.setDivider(null);
            LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(398));
            lp.leftMargin = scaleWidth(48);
            lp.topMargin = scaleHeight(309);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            activity.addContentView(messageList, lp);
        }
    }

    /**
     * Adds a GuideView for one guide id, sized 480 by 800 with zero margins, on top of everything
     * added so far; nothing here removes it.
     */
    public final void showOverlayView(int guideId) {
        GuideView guideView = new GuideView(activity, guideId);
        LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(480), scaleHeight(800));
        params.topMargin = scaleHeight(0);
        params.leftMargin = scaleWidth(0);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(guideView, params);
    }

    /**
     * When trainState.status is 1, a training call must succeed before the screen opens. Otherwise
     * the screen opens without any call.
     */
    public final void showTaskView(long car1id) {
        // When status is not 1, the training call is skipped and the screen opens directly.
        if (GameApi.trainState.status == 1) {
            if (!GameApi.trainCard(activity, 0, 0)) {
                ToastManager.getInstance().showToast(activity, "数据错误，请稍后再试 ").show();
                return;
            }
        }

        TrainView trainView = new TrainView(activity, car1id);
        activity.setContentView(trainView);
        currentView = trainView;
        showNoticeBar();
    }

    public final void showShopView() {
        // getFriends is called with 0 and an empty string; only its boolean result is checked.
        if (!GameApi.getFriends(0, "")) {
            ToastManager.getInstance().showToast(activity, "数据错误 ").show();
        } else {
            FriendScreenView friendScreen = new FriendScreenView(activity);
            // The view is displayed through its own show method rather than setContentView, and
            // currentView is recorded afterwards.
            friendScreen.show();
            currentView = friendScreen;
            showNoticeBar();
        }
    }

    /**
     * Shares the cached bottom bar with showStageView. A SupportView counts as a reuse case there,
     * so switching from here to the stage screen keeps the equipment view and its bar.
     */
    public final void showArenaView(int type) {
        activity.dataRecord.playSound(activity.dataRecord.tabSound);
        SupportView supportView = new SupportView(activity, type);
        activity.setContentView(supportView);
        currentView = supportView;
        showNoticeBar();
        showBottomBar();
    }

    /**
     * Shown through the view's own show2 method; currentView is set after it.
     */
    public final void showSettingsView() {
        FriendAddView2 friendAddView2 = new FriendAddView2(activity);
        friendAddView2.show2();
        currentView = friendAddView2;
        showNoticeBar();
    }

    /**
     * Adds the dialog and a scrolling notice list on top of the current screen without a screen
     * switch, so the screen underneath stays.
     */
    public final void showLevelMenu(int mode) {
        LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(480), scaleHeight(800));
        params.topMargin = scaleHeight(0);
        params.leftMargin = scaleWidth(0);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The dialog is built once with the first mode; later calls change only its mode field and
        // reset dismissed to true before adding it again.
        if (levelView == null) {
            levelView = new NoticeDialogView(activity, mode);
        }
        levelView.mode = mode;
        levelView.dismissed = true;
        activity.addContentView(levelView, params);

        // A new ScrollView holding a NoticeListView is added each call at left 37, top 103, sized
        // 420 by 590.
        ScrollView menuScroll = new ScrollView(activity);
        menuScroll.setScrollContainer(true);
        menuScroll.setFocusable(true);
        NoticeListView noticeListView = new NoticeListView(activity);
        menuScroll.addView(noticeListView);
        LayoutParams sp = new FrameLayout.LayoutParams(scaleWidth(420), scaleHeight(590));
        sp.topMargin = scaleHeight(103);
        sp.leftMargin = scaleWidth(37);
        sp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(menuScroll, sp);
    }

    public final void showAchievementView() {
        TaskView taskView = new TaskView(activity);
        taskView.show();
        currentView = taskView;
        showNoticeBar();
    }

    /**
     * layoutInputs shows the account screen; no notice bar is added here.
     */
    public final void showCraftView(int type) {
        AccountView accountView = new AccountView(activity, type);
        accountView.layoutInputs();
        currentView = accountView;
    }

    public final void showHelpView() {
        TaskScreenView taskScreen = new TaskScreenView(activity);
        taskScreen.show();
        currentView = taskScreen;
        showNoticeBar();
    }

    /**
     * attachToActivity puts the menu on screen before it is recorded and the notice bar is added.
     */
    public final void showPlotView(int type) {
        MenuView menuView = new MenuView(activity, type);
        menuView.attachToActivity();
        currentView = menuView;
        showNoticeBar();
    }

    /**
     * The CardListView is built once. Its task list is refreshed from the session on every call
     * before it is shown.
     */
    public final void showCardList() {
        if (cardListView == null) {
            cardListView = new CardListView(activity);
        }
        CardListView cardGrid = cardListView;
        // The cast and clone give the view its own Vector, so changes to the list do not reach the
        // session's; the Task objects inside are the same ones, as Vector.clone is shallow.
        cardGrid.cards = (Vector) GameApi.currentSession.progress.tasks.clone();
        cardGrid.specialCount = 0;
        // Each task's progress is updated before its status is read, and tasks whose status is
        // then 10 are counted. For example, three tasks with status 10 after the update give a
        // specialCount of 3.
        for (int i = 0; i < cardGrid.cards.size(); i++) {
            VersionInfo.updateTaskProgress((Task) cardGrid.cards.get(i));
            if (((Task) cardGrid.cards.get(i)).status == 10) {
                cardGrid.specialCount++;
            }
        }
        activity.setContentView(cardListView);
        currentView = cardListView;
        showNoticeBar();
        HorizontalScrollView cardScroll = new HorizontalScrollView(activity);
        cardScroll.setScrollContainer(true);
        cardScroll.setFocusable(true);
        cardScroll.setHorizontalScrollBarEnabled(false);
        SlotView scrollSlot = new SlotView(activity);
        cardScroll.addView(scrollSlot);
        // This slot strip is placed at left 142, top 335, sized 295 by 108, which differs from the
        // bottom bar's place.
        LayoutParams sp = new FrameLayout.LayoutParams(scaleWidth(295), scaleHeight(108));
        sp.leftMargin = scaleWidth(142);
        sp.topMargin = scaleHeight(335);
        sp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(cardScroll, sp);
        // refresh runs after the strip and notice bar are added, once cards and specialCount are
        // set.
        cardListView.refresh();
        // The first call only opens the level menu with mode 0 and sets the flag, so guide
        // overlays start from the second call.
        if (initialized) {
            if (GuideManager.getInstance().isActive()) {
                showOverlayView(0);
                GuideManager.getInstance().advanceGuide(6);
                showOverlayView(7);
            }
        } else {
            showLevelMenu(0);
            initialized = true;
        }
    }

    /**
     * Reuses a PicListView that is already showing and only reloads it with the new type.
     */
    public final void showItemDetail(int type) {
        if (currentView instanceof PicListView) {
            ((PicListView) currentView).loadItems(type);
            ((PicListView) currentView).show();
            // The reuse path calls show again and still adds the notice bar.
            showNoticeBar();
        } else {
            PicListView treasureView = new PicListView(activity, type);
            treasureView.show();
            currentView = treasureView;
            showNoticeBar();
        }
    }

    /**
     * The marquee view is built once with a fixed Chinese text, padded by runs of spaces between
     * tips.
     */
    public final void showNoticeBar() {
        if (noticeMarquee == null) {
            String noticeText = "                          同时战斗队员最多6位，前位队员阵亡后，默认由后位补上，后位位置后面若有替补，可由替补补上。";
            noticeText += "                                                    活动探险的水母限时活动，提供大量高经验值的卡片，是升级的最佳选择。";
            noticeText += "                                                    若卡片级别大于玩家级别15级以上，有得到经验减半的限制。";
            noticeText += "                                                    每天12：00-12：59和18:00-18:59送60点体力。";
            noticeText += "                                                    可以通过培养使角色有更高属性。";
            noticeText += "                                                    探险消耗体力，夺宝和挑战消耗精力。";
            noticeText += "                                                    战斗双方速度大者优先发动攻击，此后轮流攻击。";
            noticeText += "                                                    角色进化会继承原来的培养属性。";
            noticeText += "                                                    金钱龟卡片卖出时可得到大量金币。";
            noticeText += "                                                    匕首可提供装备升级大量经验，可通过活动探险打出。";
            noticeMarquee = new MarqueeTextView(activity, noticeText);
        }
        // The scrolling thread is started only when none is stored, so repeated calls do not start
        // extra threads while the field is set.
        if (noticeMarquee.thread == null) {
            noticeMarquee.thread = new Thread(noticeMarquee);
            noticeMarquee.thread.start();
        }
        // Placed along the top edge at left 64, sized 394 by 36.
        LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(394), scaleHeight(36));
        lp.topMargin = scaleHeight(0);
        lp.leftMargin = scaleWidth(64);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(noticeMarquee, lp);
    }

    /**
     * Operator value 1 opens BuyDialog with 0; any other operator value opens it with 1.
     */
    public final void showServerSelect() {
        if (AppUtils.getOperator(activity) != 1) {
            new BuyDialog(activity, 1).show();
        } else {
            new BuyDialog(activity, 0).show();
        }
    }

    /**
     * VIP: the levels' rows laid over PayView in the recharge dialog's list box.
     */
    public final void showVipView() {
        PayView payView = new PayView(activity);
        activity.setContentView(payView);
        currentView = payView;
        showNoticeBar();
        ListView vipList = new ListView(activity);
        vipList.setAdapter(new MainListAdapter(activity, "vip", payView));
        vipList.setCacheColorHint(0);
        vipList.setDivider(null);
        // Unlike the other full-width lists, this one starts higher, at left 37, top 136, and is
        // 594 tall.
        LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(406), scaleHeight(594));
        lp.leftMargin = scaleWidth(37);
        lp.topMargin = scaleHeight(136);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(vipList, lp);
    }

    public final void showLoginView() {
        // 当前版本低于服务端要求的最低版本时提示升级
        int curCode = AppUtils.getVersionCode(activity);
        GameConfig.getInstance();
        // The current version code is the default, so a missing minimum never triggers the update
        // prompt.
        int minCode = GameConfig.getInstance().getInt(activity, "VER", "mincode", curCode);
        Logger.logInfo("setLoginView", "curCode=" + curCode + ",minCode=" + minCode);
        // An upgrade is required only when the current code is lower. For example, a current code
        // of 5 against a minimum of 7 opens the update dialog, while 7 against 7 goes on to the
        // login screen. The dialog's button is handled by InstallClickListener.
        if (curCode < minCode) {
            new AlertDialog.Builder(activity)
                    .setTitle("更新消息")
                    .setMessage("游戏已进行了更新，请升级到最新版本")
                    .setNegativeButton("确定", new InstallClickListener(this))
                    .show();
        } else {
            // The database is loaded before the login screen is shown, and only when no update is
            // required.
            VersionInfo.loadDatabase(activity);
            if (loginView == null) {
                loginView = new LoginView(activity);
            }
            // The loginView from showZoneList is reused when present; open is set to true on each
            // entry.
            loginView.open = true;
            activity.setContentView(loginView);
            currentView = loginView;
        }
    }

    /**
     * Re-installs loginView and lays the zone listView over it at 58, 505, sized 367 by 238. It
     * needs showZoneList, or showLoginView for the login screen, to have run before.
     */
    public final void showLoginList() {
        activity.setContentView(loginView);
        LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(367), scaleHeight(238));
        lp.topMargin = scaleHeight(505);
        lp.leftMargin = scaleWidth(58);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(listView, lp);
        currentView = loginView;
    }

    /**
     * Shows ShopView2 with a notice bar; with an active guide it advances step 14 and adds
     * overlays 15 to 17.
     */
    public final void showTutorialView() {
        ShopView2 shopView2 = new ShopView2(activity);
        activity.setContentView(shopView2);
        currentView = shopView2;
        showNoticeBar();
        if (GuideManager.getInstance().isActive()) {
            GuideManager.getInstance().advanceGuide(14);
            showOverlayView(15);
            showOverlayView(16);
            showOverlayView(17);
        }
    }

    public final void showEventView() {
        // A failed ranShop call shows a toast and leaves the current screen; on success the shop
        // shows itself through showShop.
        if (!GameApi.ranShop(0, 0)) {
            ToastManager.getInstance().showToast(activity, "数据错误 ").show();
        } else {
            ShopView eventShopView = new ShopView(activity);
            eventShopView.showShop();
            currentView = eventShopView;
            showNoticeBar();
        }
    }

    /**
     * Shows a new TeamView with the notice bar.
     */
    public final void showWelcomeView() {
        TeamView welcomeView = new TeamView(activity);
        activity.setContentView(welcomeView);
        currentView = welcomeView;
        showNoticeBar();
    }

    /**
     * Shows a new LevelUpView with the notice bar.
     */
    public final void showLevelUpView() {
        LevelUpView levelUpView = new LevelUpView(activity);
        activity.setContentView(levelUpView);
        currentView = levelUpView;
        showNoticeBar();
    }

    public final void showRechargeView() {
        // Match data is fetched only while matchState is 0; any other state opens the screen with
        // no request.
        if (GameApi.matchState == 0) {
            if (!GameApi.viewMatch(0, 0)) {
                ToastManager.getInstance().showToast(activity, "数据错误，请稍后再试 ").show();
                return;
            }
        }

        MatchView matchView = new MatchView(activity);
        // MatchView shows itself through show, and no notice bar is added for it.
        matchView.show();
        currentView = matchView;
    }

    /**
     * Builds a new MainMenuView on each call and adds the notice bar over it.
     */
    public final void showLobbyView() {
        MainMenuView menuView = new MainMenuView(activity);
        activity.setContentView(menuView);
        currentView = menuView;
        showNoticeBar();
    }

}
