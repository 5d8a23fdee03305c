package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.Task;

/**
 * Home screen. It draws the daily task panel, the leader and the menu buttons; showCardList
 * fills cards and specialCount and lays the SlotView strip over the gap at 142,335. The gift
 * button floats over it while a gift pack is on sale.
 */
public final class CardListView extends PopupView
{
	private Context context = null;
	StatusBar header = null;

	private BitmapLoader bgImage = null;
	private NumberBadge taskBadge = null;

	private TouchButton eatButton = null;
	private TouchButton bagButton = null;
	private TouchButton taskButton = null;
	private TouchButton matchButton = null;
	private TouchButton moreButton = null;
	private TouchButton levelUpButton = null;

	/**
	 * Tapping anywhere on the task panel opens the daily task screen.
	 */
	private Rect taskRect = AppUtils.scaledRect(40, 170, 440, 325);
	/**
	 * The lineup label 阵位 opens the team upgrade screen.
	 */
	private Rect teamRect = AppUtils.scaledRect(58, 362, 128, 402);
	/**
	 * The leader's portrait (the lineup's card1) opens the leader picker.
	 */
	private Rect leaderRect = AppUtils.scaledRect(40, 452, 114, 526);

	/**
	 * The session's tasks, a copy made by showCardList. Starts empty, since LoadThread builds
	 * this view before the list is set.
	 */
	Vector cards = new Vector();
	/**
	 * How many of cards are ready to claim (status 10); shown as a badge on the task button.
	 */
	int specialCount = 0;

	public CardListView(Context context)
	{
		super(context);
		this.context = context;
		header = new StatusBar(context);
		bgImage = new BitmapLoader("data3/mbg.jpg", 1);
		taskBadge = new NumberBadge(context);
		// The feed button must cover guide step 7 (63,540 to 222,589).
		eatButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 63, 540);
		bagButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 258, 540);
		taskButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 63, 605);
		matchButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 258, 605);
		moreButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 63, 670);
		levelUpButton = new TouchButton("data3/mbtn_up.png", "data3/mbtn_down.png", "data3/mbtn_down.png", 258, 670);
	}

	/**
	 * Called by showCardList after the strip is laid on: adds the gift button again, since
	 * setContentView dropped it, and redraws.
	 */
	public final void refresh()
	{
		// A giftId above 0 means a gift pack is on sale.
		if (GameApi.giftInfo.giftId > 0) {
			showGiftButton(392, 455);
		}
		postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);

		header.draw(sc);
		sc.drawSprite(bgImage, 0, 160, p);

		// task panel: a dark band with up to four tasks, those ready to claim first in the list
		Paint panel = new Paint();
		panel.setColor(Color.BLACK);
		panel.setAlpha(110);
		sc.drawScaledRect(40, 170, 440, 325, panel);

		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setFakeBoldText(true);
		tp.setTextSize(20);
		tp.setColor(Color.YELLOW);
		sc.drawScaledText("每日任务", 56, 198, tp);
		if (specialCount > 0) {
			tp.setColor(Color.GREEN);
			sc.drawScaledText(specialCount + "个任务可领取", 250, 198, tp);
		}
		tp.setFakeBoldText(false);
		tp.setTextSize(18);
		int row = 0;
		// The four-row limit spans both passes, so tasks ready to claim take the rows first.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < cards.size() && row < 4; i++) {
				Task task = (Task) cards.get(i);
				// the first pass lists the tasks ready to claim, the second the others
				if ((pass == 0) != (task.status == 10)) {
					continue;
				}
				// A task with no entry in VersionInfo.conditions takes no row.
				FriendInfo info = (FriendInfo) VersionInfo.conditions.get(task.taskId);
				if (info == null) {
					continue;
				}
				tp.setColor(Color.WHITE);
				// Rows sit 28 units apart: y 230, 258, 286 and 314 all fall inside the panel,
				// which ends at 325.
				sc.drawScaledText(info.name, 56, 230 + row * 28, tp);
				if (task.status == 10) {
					tp.setColor(Color.GREEN);
					sc.drawScaledText("可领取", 360, 230 + row * 28, tp);
				} else if (task.status == 2) {
					tp.setColor(Color.GRAY);
					sc.drawScaledText("已领取", 360, 230 + row * 28, tp);
				} else {
					tp.setColor(Color.LTGRAY);
					sc.drawScaledText("进行中", 360, 230 + row * 28, tp);
				}
				row++;
			}
		}

		tp.setColor(Color.WHITE);
		tp.setFakeBoldText(true);
		tp.setTextSize(20);
		sc.drawScaledText("阵位", 68, 392, tp);
		// The portrait is drawn at leaderRect's corner, so the tap area matches the picture.
		CardImageCache.getInstance().drawCardAt(sc, p, 40, 452, GameApi.currentSession.progress.card1.getValue(), 1);

		eatButton.draw(sc, p);
		bagButton.draw(sc, p);
		taskButton.draw(sc, p);
		matchButton.draw(sc, p);
		moreButton.draw(sc, p);
		levelUpButton.draw(sc, p);

		// button words, centred on the 159x49 buttons
		Paint bp = new Paint();
		bp.setAntiAlias(true);
		bp.setFakeBoldText(true);
		bp.setTextSize(22);
		bp.setColor(Color.WHITE);
		bp.setTextAlign(Paint.Align.CENTER);
		bp.setShadowLayer(2, 2, 2, Color.BLACK);
		// Words are centred on each button. Example: 63 + 159 / 2 ≈ 142 across, and 540 + 32 = 572
		// down.
		sc.drawScaledText("强化", 142, 572, bp);
		sc.drawScaledText("背包", 337, 572, bp);
		sc.drawScaledText("任务", 142, 637, bp);
		sc.drawScaledText("鱼斗会", 337, 637, bp);
		sc.drawScaledText("更多", 142, 702, bp);
		sc.drawScaledText("声望", 337, 702, bp);

		if (specialCount > 0) {
			// The badge sits near the top right corner of the task button, which spans 63..222
			// across from y 605.
			taskBadge.drawNumber(sc, p, specialCount, 200, 600);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		// Every button sees every event so its pressed image follows the finger. Actions happen
		// only on ACTION_UP.
		header.handleTouch(e);
		eatButton.onTouch(e);
		bagButton.onTouch(e);
		taskButton.onTouch(e);
		matchButton.onTouch(e);
		moreButton.onTouch(e);
		levelUpButton.onTouch(e);

		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			MainActivity main = (MainActivity) context;
			if (eatButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				// The guide moves on from step 7 inside showSelectView.
				main.screenManager.showSelectView(0L, null);
			} else if (bagButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showBagMode(0);
			} else if (taskButton.canPress(x, y) || taskRect.contains(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showAchievementView();
			} else if (matchButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showRechargeView();
			} else if (moreButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showLobbyView();
			} else if (levelUpButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showLevelUpView();
			} else if (teamRect.contains(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showWelcomeView();
			} else if (leaderRect.contains(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showBagView(200, 0L, null);
			}
		}
		// Redraws after each touch so the pressed images update.
		postInvalidate();
		return true;
	}
}
