/*
 * Draws one row of the PvP opponent list and handles taps on it, reading the opponent at index
 * from GameApi.pkUserList1 or pkUserList2, chosen by the host's selectedTab. The row shows the
 * opponent's lead card, level badge, name, level and a 1-to-5 star difficulty rating worked out
 * from the gap between their level and the player's. Tapping the card area opens a popup for that
 * card. Tapping the list button either starts a battle, or opens a dialog first when energy is
 * below 5 or, on tab 2, when curStore has reached maxStore. The context must be a MainActivity.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.UserInfo;

public final class PvpItemView extends View {
	private Context context = null;

	/**
	 * The card portrait area (3,0 to 75,74); touches inside it open the card popup and never reach
	 * levelUpButton.
	 */
	private Rect goBounds;
	private PvpSelectView pvpHost = null;
	private TouchButton levelUpButton = null;
	private TouchButton goButton = null;
	private BitmapLoader starImage = null;
	private BitmapLoader nameImage = null;
	private BitmapLoader levelImage = null;
	/**
	 * Position in the list chosen by the host's selectedTab; it must be a valid index there
	 * whenever the row draws or takes a touch.
	 */
	private int index = 0;

	public PvpItemView(Context context, PvpSelectView pvpSelectView,
			int index2) {
		super(context);
		this.context = context;

		this.pvpHost = pvpSelectView;
		this.index = index2;

		levelUpButton = new TouchButton("data3/flist_up.png",
				"data3/flist_down.png", "data3/flist_down.png", 2, 2);
		goButton = new TouchButton("data4/pvpgo_up.png",
				"data4/pvpgo_down.png", "data4/pvpgo_down.png", 329, 4);

		starImage = new BitmapLoader("data3/star.png", 1);
		nameImage = new BitmapLoader("data3/fnameb.png", 1);
		levelImage = new BitmapLoader("data2/klv2.png", 1);

		goBounds = AppUtils.scaledRect(3, 0, 75, 74);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas dc = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		levelUpButton.draw(dc, paint);
		goButton.draw(dc, paint);

		// selectedTab must be 1 or 2, because user stays null for any other value and is read
		// straight after.
		UserInfo user = null;
		if (pvpHost.selectedTab == 1) {
			user = (UserInfo) GameApi.pkUserList1.get(index);
		} else if (pvpHost.selectedTab == 2) {
			user = (UserInfo) GameApi.pkUserList2.get(index);
		}

		int fb_index = user.card1;
		// The lead card is drawn at 3,0, on the same spot as goBounds, and the level badge is then
		// drawn over it.
		CardImageCache.getInstance().drawCardAt(dc, paint, 3, 0, fb_index, 1);

		dc.drawSprite(levelImage, 3, 0, paint);

		dc.drawSprite(nameImage, 80, 8, paint);

		// Both levels come from countLevelsBelow, so the star rating compares like with like: the
		// opponent's exp against the player's own exp.
		int clevel = VersionInfo.countLevelsBelow(user.exp);
		int mylevel = VersionInfo
				.countLevelsBelow(GameApi.currentSession.progress.exp.getValue());

		// difficulty stars from the level gap between opponent and player
		int stars = 3;
		// Opponent 3 or more levels higher gives 5 stars and 1 to 2 higher gives 4; equal levels
		// keep 3; the player 1 to 2 higher gives 2 and 3 or more higher gives 1. For example,
		// opponent 10 against player 7 gives a gap of 3, so 5 stars.
		if (clevel - mylevel > 2) {
			stars = 5;
		} else if (clevel - mylevel > 0) {
			stars = 4;
		} else if (mylevel - clevel > 2) {
			stars = 1;
		} else if (mylevel - clevel > 0) {
			stars = 2;
		}

		for (int i = 0; i < stars; i++) {
			// Stars step 24 units to the right from x 178, so five stars take x 178, 202, 226, 250
			// and 274.
			dc.drawSprite(starImage, 178 + 24 * i, 37, paint);
		}

		paint.setAntiAlias(true);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		dc.drawScaledText(user.nick, 154, 26, paint);

		paint.setTextAlign(Paint.Align.LEFT);

		// This is the level of the opponent's lead card, worked out from card1Exp, not the
		// opponent's player level, and it is printed over the badge at 45,65.
		int myLevel = VersionInfo.levelForExp(user.card1Exp);
		dc.drawScaledText(String.valueOf(myLevel), 45, 65, paint);

		// The shadow is set only now, so the nick and card level drawn above have none, while the
		// two labels that follow get it.
		paint.setShadowLayer(2, 2, 2, Color.BLACK);
		dc.drawScaledText("预计难度：", 89, 55, paint);
		dc.drawScaledText("等级：" + clevel, 233, 26, paint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// levelUpButton is not told about touches inside the card area, so tapping the portrait
		// does not show the list button as pressed.
		if (!goBounds.contains(x, y))
			levelUpButton.onTouch(event);
		goButton.onTouch(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (goBounds.contains(x, y)) {

				if (pvpHost.selectedTab == 1) {
					int fb_index = ((UserInfo) GameApi.pkUserList1.get(index)).card1;
					((MainActivity) context).screenManager.showPopup(2, fb_index,
							((UserInfo) GameApi.pkUserList1.get(index)).card1Exp);
				} else if (pvpHost.selectedTab == 2) {
					int fb_index = ((UserInfo) GameApi.pkUserList2.get(index)).card1;
					((MainActivity) context).screenManager.showPopup(2, fb_index,
							((UserInfo) GameApi.pkUserList2.get(index)).card1Exp);
				}

			} else if (levelUpButton.canPress(x, y)) {
				// With less than 5 energy, no battle starts; one of three dialogs opens instead,
				// and the method returns early.
				if (GameApi.currentSession.progress.getEnergy() < 5) {
					int rWeight = VersionInfo.getRarityWeight(
							VersionInfo.getRankIndex(), 3);

					DailyCounter m = DailyCounter.getInstance();
					int dailyCount = m.getBuySta2Points(context);
					// buySta is the coin price that getCoinByTimes gives for the current daily buy
					// count; it is passed to dialog 1102 as text.
					int buySta = VersionInfo.getCoinByTimes(dailyCount, 5);
					// When the daily buy count has used up the rarity allowance, dialog 22 opens
					// and the method returns.
					if (rWeight - dailyCount <= 0) {
						((MainActivity) context).screenManager.showActionPopup(pvpHost, 22,
								"");
						postInvalidate();
						return true;
					} else if (GameApi.currentSession.progress.coin.getValue() < buySta
							&& AppUtils.getOperator(context) == 1
							&& GameApi.zoneFlag != 1) {
						((MainActivity) context).screenManager.showActionPopup(pvpHost,
								1102, "" + buySta);
						postInvalidate();
						return true;
					}
					((MainActivity) context).screenManager.showActionPopup(pvpHost, 21, "");
					postInvalidate();
					return true;

				}

				// Enough energy: tab 1 starts the battle at once against the listed user id, while
				// tab 2 first checks store capacity.
				if (pvpHost.selectedTab == 1) {
					((MainActivity) context).screenManager.showBattleView(
							pvpHost.selectedTab,
							((UserInfo) GameApi.pkUserList1.get(index)).userId);
				} else if (pvpHost.selectedTab == 2) {
					// When curStore has reached maxStore, dialog 1000 opens with this row view,
					// not pvpHost, as its owner, and no battle starts.
					if (GameApi.currentSession.progress.curStore
							.getValue() >= GameApi.currentSession.progress.maxStore
							.getValue()) {
						((MainActivity) context).screenManager.showActionPopup(this, 1000,
								"");
						postInvalidate();
						return true;
					}
					((MainActivity) context).screenManager.showBattleView(
							pvpHost.selectedTab,
							((UserInfo) GameApi.pkUserList2.get(index)).userId);
				}
			}
		}

		// Every path that does not return early ends here with a redraw so that both buttons show
		// their current pressed state.
		postInvalidate();

		return true;
	}
}
