/*
 * Draws one row of the ranking list for the entry at position in GameApi.rankList and handles taps
 * on it. bindPosition sorts the entry into state 3 (the current player's own row), 1 (view only)
 * or 2 (can be challenged). onDraw and onTouchEvent both branch on that state: the own row shows a
 * refresh button, limited to once every ten minutes. A challenge row checks energy and remaining
 * challenges, then opens battle setup or a popup. A view row, or a tap on the card area in any
 * state, loads the player's team and shows it. The constructor calls bindPosition, so state is set
 * before the first draw.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class RankItemView extends View
{

	private Context context = null;

	private BitmapLoader rankBg = null;
	private BitmapLoader rankBg2 = null;
	private BitmapLoader rankTxt = null;
	private BitmapLoader rankNameBg = null;
	private BitmapLoader levelIcon = null;
	private BitmapLoader rankLv = null;
	private NumberDrawer rankNum = null;
	private NumberDrawer rankNumAlt = null;
	private TouchButton pkButton = null;
	private TouchButton viewButton = null;
	private TouchButton refreshButton = null;

	private int position = 0;
	/*
	 * 状态 1.只能查看 2.可以挑战 3.自己
	 */
	private int state = 0;
	/**
	 * Scaled area over the card portrait; a release inside it opens the team view whatever the
	 * state.
	 */
	private Rect infoRect  = AppUtils.scaledRect(3, 0, 75, 74);

	public RankItemView(Context ctxt, int pos)
	{
		super(ctxt);
		context = ctxt;
		rankBg = new BitmapLoader("data4/ranklistbg.png", 1);
		rankBg2 = new BitmapLoader("data4/ranklistbg2.png", 1);
		rankTxt = new BitmapLoader("data4/ranktxt.png", 1);
		rankNameBg = new BitmapLoader("data4/ranknamebg.png", 1);
		levelIcon = new BitmapLoader("data2/klv2.png", 1);
		rankLv = new BitmapLoader("data4/ranklv.png", 1);
		rankNum = new NumberDrawer("data4/ranknum.png", 13, 19, 0);
		pkButton = new TouchButton("data4/rankpk_up.png",
				"data4/rankpk_down.png", "data4/rankpk_down.png", 329, 4);
		viewButton = new TouchButton("data4/rankview_up.png",
				"data4/rankview_down.png", "data4/rankview_down.png", 329, 4);
		refreshButton = new TouchButton("data4/rankrefresh_up.png",
				"data4/rankrefresh_down.png", "data4/rankrefresh_down.png", 331, 6);
		bindPosition(pos);
	}

	public final void bindPosition(int pos)
	{
		position = pos;

		// minSize is the rank total, but never less than 6.
		int minSize = GameApi.rankTotal;
		if(minSize < 6){
			minSize = 6;
		}

		/* Rank logic */
		if(GameApi.rankList.get(position).userId == GameApi.currentSession.progress.userId){
			state = 3;
		}else if(GameApi.rankList.get(position).unusedCount <= 10
				&& (minSize - GameApi.rankList.get(position).unusedCount > 5
				|| (minSize - GameApi.rankList.get(position).unusedCount) < 0)){
			// View-only needs unusedCount at most 10 and outside a window below minSize. Example
			// with minSize 6: unusedCount 0 gives 6 > 5, so view-only; 3 gives 3, not view-only; 8
			// gives -2 < 0, so view-only.
			state = 1;
		}else if(GameApi.rankList.get(position).userId != GameApi.currentSession.progress.userId){
			// The ids were already found unequal above, so this test always holds here and every
			// bind sets state to 1, 2 or 3.
			state = 2;
		}
	}

	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas c = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		int cardId;
		// The own row uses the second background and draws the card one pixel right and five
		// pixels lower than other rows. The refresh button takes the place of the view or
		// challenge button.
		if(state == 3){
			c.drawSprite(rankBg2, 2, 2, paint);
			cardId = GameApi.rankList.get(position).card1;
			CardImageCache.getInstance().drawCardAt(c, paint, 4, 5,
					cardId, 1);
			c.drawSprite(levelIcon, 4, 5, paint);
			refreshButton.draw(c, paint);
			rankNum.drawLong(c, paint,
					GameApi.rankList.get(position).unusedCount, 132, 40);
		} else{
			c.drawSprite(rankBg, 2, 2, paint);
			c.drawSprite(rankTxt, 77, 41, paint);
			c.drawSprite(rankLv, 233, 10, paint);
			c.drawSprite(rankNameBg, 77, 9, paint);
			cardId = GameApi.rankList.get(position).card1;
			CardImageCache.getInstance().drawCardAt(c, paint, 3, 0,
					cardId, 1);
			c.drawSprite(levelIcon, 3, 0, paint);
			// The view, challenge and refresh buttons sit at nearly the same spot, so only the one
			// for the current state is drawn.
			if(state == 1){
				viewButton.draw(c, paint);
			} else if(state == 2){
				pkButton.draw(c, paint);
			}
			rankNum.drawLong(c, paint,
					GameApi.rankList.get(position).unusedCount, 132, 41);
		}
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Align.CENTER);
		c.drawScaledText(GameApi.rankList.get(position).nick, 154, 26,
				paint);
		paint.setTextAlign(Align.LEFT);
		// The shadow stays on the paint, so it applies to every text drawn after this line.
		paint.setShadowLayer(2, 2, 2, 0xFF000000);

		/* 等级 */
		int level = VersionInfo.countLevelsBelow(GameApi.rankList.get(position).exp);
		if(state == 3){
			c.drawScaledText(String.valueOf(level), 270, 27, paint);
			c.drawScaledText("" + GameApi.currentSession.progress.rankPoint,
					260, 55, paint);
			// The own row adds the player's rank points and shows the cooldown value bare; other
			// rows show the cooldown with a "+" prefix.
			c.drawScaledText("" + VersionInfo.getCooldown(GameApi.rankList.get(position).unusedCount), 278, 78, paint);
		}else{
			c.drawScaledText(String.valueOf(level), 270, 22, paint);
			c.drawScaledText("+" + VersionInfo.getCooldown(GameApi.rankList.get(position).unusedCount), 260, 56, paint);
		}

		/* 队长卡牌等级 */
		paint.setTextSize(16);
		// The captain card's level comes from card1Exp, apart from the player level computed from
		// exp above.
		int combatantLevel = VersionInfo.levelForExp(GameApi.rankList.get(position).card1Exp);
		if(state == 3){
			c.drawScaledText(String.valueOf(combatantLevel), 45, 70,
					paint);
		}else{
			c.drawScaledText(String.valueOf(combatantLevel), 45, 65,
					paint);
		}
	}

	public final boolean onTouchEvent(MotionEvent e)
	{
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		// All three buttons get every event whatever the state; only the button matching the state
		// is checked on release.
		pkButton.onTouch(e);
		viewButton.onTouch(e);
		refreshButton.onTouch(e);
		if (e.getAction() == MotionEvent.ACTION_UP )
		{
			if (state == 3 && refreshButton.canPress(x, y))
			{
				// 10 * 60000 ms is 600000 ms, ten minutes since GameApi.lastRankTime; a sooner tap
				// only shows a toast.
				if (System.currentTimeMillis() - GameApi.lastRankTime < 10 * 60000)
				{
					ToastManager.getInstance().showToast(context, "要十分钟才能刷新一次哦").show();
				}else{
					GameApi.rankPoint(0);
				}
			} else if (state == 2 && pkButton.canPress(x, y))
			{
				// A challenge needs at least 5 energy; below that the branch only opens
				// purchase-related popups.
				if(GameApi.currentSession.progress.getEnergy() >= 5){
					int maxRankCount = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 1);
					int buyRankCount = DailyCounter.getInstance().getBuyRankPoints(context);
					int useRankCount = DailyCounter.getInstance().getPvpRankPoints(context);
					// Same count as the header view: weight plus three per bought point minus
					// points used; at zero or below, popup 25 opens and no battle starts.
					if (maxRankCount + buyRankCount * 3 - useRankCount <= 0)
					{
						((MainActivity)context).screenManager.showActionPopup(RankItemView.this, 25, "");
						this.postInvalidate();
						return true;
					}
					
					ScreenNavigator screenManager = ((MainActivity)this.context).screenManager;
					long userId = GameApi.rankList.get(position).userId;
					int unusedCount = GameApi.rankList.get(position).unusedCount;
					BattleSetupView battleView = new BattleSetupView(screenManager.activity, userId, 3, unusedCount);
					// The battle view is set as content directly, so currentView is updated by
					// hand to keep the screen manager's record in step before the notice bar is
					// shown.
					screenManager.activity.setContentView(battleView);
					screenManager.currentView = battleView;
					screenManager.showNoticeBar();
				}else{
					// Buying back energy is limited by a second rarity weight; cost is looked up
					// from how many times it was already bought today.
					int maxRefreshCount = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 3);
					int alreadyRefreshCount = DailyCounter.getInstance().getBuySta2Points(context);
					int cost = VersionInfo.getCoinByTimes(alreadyRefreshCount, 5);
					// When no purchases remain, popup 22 is shown on its own.
					if (maxRefreshCount - alreadyRefreshCount <= 0)
					{
						((MainActivity)context).screenManager.showActionPopup(RankItemView.this, 22, "");
						this.postInvalidate();
						return true;
					} else if (GameApi.currentSession.progress.coin.getValue() < cost
							&& AppUtils.getOperator(this.context) == 1 && GameApi.zoneFlag != 1) {
						// 提示购买元宝
						((MainActivity)context).screenManager.showActionPopup(RankItemView.this, 1102, "" + cost);
						this.postInvalidate();
						return true;
					}
					((MainActivity)context).screenManager.showActionPopup(RankItemView.this, 21, "");
					this.postInvalidate();
					return true;
				}
			} else if ((state == 1 && viewButton
					.canPress(x, y)) || infoRect.contains(x, y)){
				// Body info is cleared first so a failed query cannot leave the previous player's
				// team to be shown.
				GameApi.currentSession.bodyInfo.reset();
				// On success the team view opens at the posId of the first team position; on
				// failure only an error toast appears.
				if(GameApi.queryBodyInfo(this.context,GameApi.rankList
						.get(position).userId)){
					((MainActivity)context).screenManager.showTeamView(GameApi.currentSession.bodyInfo.teamPositions
							.get(0).posId, 0, GameApi.rankList
							.get(position).userId);
				}else{
					ToastManager.getInstance().showToast(this.context, "数据错误").show();
				}
			}
		}

		// Every event is consumed and triggers a redraw, as in the header view.
		this.postInvalidate();
		return true;
	}
}
