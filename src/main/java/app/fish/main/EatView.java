/*
 * Shows the card-feeding screen: a target card named by cardId in the middle, up to six food cards
 * from selectedCards around it, and a preview of the exp, gold cost and stat gains that eating
 * them would give. onDraw reads all card data from GameApi.currentSession.progress.storeCards on
 * each redraw. onTouchEvent tracks the pressed region in selectedIndex and, on release, opens
 * another screen, a level-gated feature, or calls GameApi.eatCard. After a successful eat, run
 * executes on a background thread and steps shownExp up to the card's new exp, and while animating
 * is true onDraw shows shownExp instead of the stored exp. The selectedCards Vector is the
 * caller's own object: it is passed on to the bag view and cleared here after eating.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.StoreItem;

/**
 * Implements Runnable so that the same instance drives the exp count-up thread started from
 * onTouchEvent.
 */
public final class EatView extends View implements Runnable {
	private Context context = null;
	StatusBar renderer = null;
	private TouchButton backButton = null;
	private TouchButton selectEatButton = null;
	private TouchButton meatButton = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader eatBackground = null;
	private BitmapLoader skillBackground = null;
	private BitmapLoader eatPanelBackground = null;
	private BitmapLoader eatOption1 = null;
	private BitmapLoader eatOption2 = null;
	private BitmapLoader eatOption3 = null;
	private BitmapLoader eatOption4 = null;
	private BitmapLoader selectHighlight1 = null;
	private BitmapLoader selectHighlight2 = null;
	private BitmapLoader selectHighlight3 = null;
	private BitmapLoader selectHighlight4 = null;
	private BitmapLoader selectHighlight5 = null;
	private NumberDrawer propNum2Digits = null;
	private NumberDrawer propNum3Digits = null;
	private BitmapLoader expBack = null;
	private BitmapLoader expFront = null;
	/**
	 * Picks which option sprites onDraw draws: 0 draws three, 1 draws one, and any other value
	 * draws none.
	 */
	int mode = 0;
	/**
	 * Hit areas for the six food slots, three on the left and three on the right, with the same
	 * corners onDraw uses to draw selected cards 0 to 5.
	 */
	Rect[] slotRects = new Rect[6];
	/**
	 * 0 means no press; 1 to 5 name the region under the finger and pick the highlight sprite,
	 * which onDraw draws only while no target card is set.
	 */
	int selectedIndex = 0;
	/**
	 * Holds storeCards keys of the food cards in selection order; entry i is drawn in slot i, so
	 * only the first six are drawn.
	 */
	Vector selectedCards = null;
	/**
	 * Key into storeCards for the card being fed; 0 or less means no target, which switches onDraw
	 * to the highlight branch and blocks eating.
	 */
	long cardId;
	/**
	 * Written by the animation thread and read by onDraw; while it is true the exp bar and level
	 * show shownExp rather than the stored exp.
	 */
	boolean animating = false;
	/**
	 * Exp shown during the count-up; onTouchEvent sets it to the card's exp just before eatCard so
	 * the bar starts from the old value.
	 */
	int shownExp;
	/**
	 * onTouchEvent starts a new animation thread only while this is null.
	 */
	Thread animThread = null;

	/**
	 * The first five are touch regions around the target card that choose the highlight and bag
	 * type; the last four are the row of feature buttons, three of them gated by player level.
	 */
	Rect upperRightRect, lowerLeftRect, lowerRightRect,
			upperLeftRect, centerRect, skillRect, level20Rect,
			level11Rect, level15Rect;

	/**
	 * Loads every sprite and builds every hit rectangle up front; vEat is stored by reference, so
	 * later changes here are seen by the caller.
	 */
	public EatView(Context c, long id, Vector vEat) {
		super(c);
		context = c;
		cardId = id;
		selectedCards = vEat;
		// The status bar is drawn first in onDraw and also receives every touch event.
		renderer = new StatusBar(c);
		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66, 222);
		headerImage = new BitmapLoader("data3/eatheader.png", 1);
		eatBackground = new BitmapLoader("data3/eatbg.jpg", 1);
		skillBackground = new BitmapLoader("data100/skillbg.jpg", 1);
		eatPanelBackground = new BitmapLoader("data3/ebg.jpg", 1);
		eatOption1 = new BitmapLoader("data3/eatb1.png", 1);
		eatOption2 = new BitmapLoader("data3/eatb2.png", 1);
		eatOption3 = new BitmapLoader("data3/eatb3.png", 1);
		eatOption4 = new BitmapLoader("data3/eatb4.png", 1);
		propNum2Digits = new NumberDrawer("data3/prop_num2.png", 11, 14, 0);
		propNum3Digits = new NumberDrawer("data3/prop_num3.png", 10, 13, 2);
		selectHighlight1 = new BitmapLoader("data3/eatselect1.png", 1);
		selectHighlight2 = new BitmapLoader("data3/eatselect2.png", 1);
		selectHighlight3 = new BitmapLoader("data3/eatselect3.png", 1);
		selectHighlight4 = new BitmapLoader("data3/eatselect4.png", 1);
		selectHighlight5 = new BitmapLoader("data3/eatselect5.png", 1);
		selectEatButton = new TouchButton("data3/selecteat_up.png",
				"data3/selecteat_down.png", "data3/selecteat_down.png", 52,
				664);
		meatButton = new TouchButton("data3/meat_up.png",
				"data3/meat_down.png", "data3/meat_down.png", 249, 664);
		expBack = new BitmapLoader("data3/rexp_back.png", 1);
		expFront = new BitmapLoader("data3/rexp_front.png", 1);
		// The four quadrants tile the area around the target card drawn at 130,303, and centerRect
		// fills the gap between them.
		upperRightRect = AppUtils.scaledRect(268, 303, 348, 393);
		lowerLeftRect = AppUtils.scaledRect(130, 478, 210, 568);
		lowerRightRect = AppUtils.scaledRect(268, 478, 348, 568);
		upperLeftRect = AppUtils.scaledRect(130, 303, 210, 393);
		centerRect = AppUtils.scaledRect(210, 393, 268, 478);
		slotRects[0] = AppUtils.scaledRect(40, 331, 114, 405);
		slotRects[1] = AppUtils.scaledRect(40, 419, 114, 493);
		slotRects[2] = AppUtils.scaledRect(40, 507, 114, 581);
		slotRects[3] = AppUtils.scaledRect(371, 331, 445, 405);
		slotRects[4] = AppUtils.scaledRect(371, 419, 445, 493);
		slotRects[5] = AppUtils.scaledRect(371, 507, 445, 581);
		// These four sit over the option sprites drawn at x 80, 160, 241 and 321.
		skillRect = AppUtils.scaledRect(80, 255, 154, 314);
		level20Rect = AppUtils.scaledRect(160, 255, 234, 314);
		level11Rect = AppUtils.scaledRect(241, 255, 315, 314);
		level15Rect = AppUtils.scaledRect(321, 255, 395, 314);
	}

	@Override
	protected final void onDraw(Canvas c) {
		super.onDraw(c);
		// All positions below are layout coordinates given to ScaledCanvas; the whole screen is
		// rebuilt from session data on every invalidate.
		ScaledCanvas sc = new ScaledCanvas(c);
		Paint p = new Paint();
		p.setAntiAlias(true);
		renderer.draw(sc);
		// Cards whose type group is 30 get the skill background and text attributes instead of the
		// four numbers.
		boolean isSpecial = false;
		if (cardId > 0L
				&& VersionInfo.getTypeGroup(((StoreItem) GameApi.currentSession.progress.storeCards
						.get(Long.valueOf(cardId))).cardId) == 30) {
			isSpecial = true;
		}
		if (isSpecial) {
			sc.drawSprite(skillBackground, 0, 247, p);
		} else {
			sc.drawSprite(eatBackground, 0, 247, p);
		}
		sc.drawSprite(eatPanelBackground, 0, 256, p);
		sc.drawSprite(headerImage, 204, 204, p);
		if (mode == 0) {
			sc.drawSprite(eatOption2, 160, 268, p);
			sc.drawSprite(eatOption3, 241, 268, p);
			sc.drawSprite(eatOption4, 321, 268, p);
		} else if (mode == 1) {
			sc.drawSprite(eatOption1, 80, 268, p);
		}
		if (cardId > 0L) {
			int cardIdDetail = ((StoreItem) GameApi.currentSession.progress.storeCards
					.get(Long.valueOf(cardId))).cardId;
			CardImageCache.getInstance().drawCardAt(sc, p, 130, 303,
					cardIdDetail, 0);
			// During the count-up the bar uses shownExp so it climbs from the value before eating;
			// otherwise it shows the stored exp.
			int exp = 0;
			if (animating) {
				exp = shownExp;
			} else {
				exp = ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(cardId))).exp.getValue();
			}
			// Current attribute values, kept so that the green + differences further down can be
			// computed.
			int point = VersionInfo.getAttrValue(cardId, 3);
			int str = VersionInfo.getAttrValue(cardId, 0);
			int arm = VersionInfo.getAttrValue(cardId, 1);
			int burst = VersionInfo.getAttrValue(cardId, 2);
			if (isSpecial) {
				p.setAntiAlias(true);
				p.setTextSize(15.0F);
				p.setColor(Color.WHITE);
				sc.drawScaledText(
						VersionInfo.getDisplayValue(cardId, cardIdDetail), 72,
						631, p);
				sc.drawScaledText(new StringBuilder(
						String.valueOf(VersionInfo.getAttrCategory(cardIdDetail)))
						.toString(), 212, 631, p);
				sc.drawScaledText(new StringBuilder(
						String.valueOf(VersionInfo.getDifficultyName(cardIdDetail)))
						.toString(), 352, 631, p);
			} else {
				propNum2Digits.drawLong(sc, p, point, 59, 619);
				propNum2Digits.drawLong(sc, p, str, 163, 619);
				propNum2Digits.drawLong(sc, p, arm, 267, 619);
				propNum2Digits.drawLong(sc, p, burst, 371, 619);
			}
			sc.drawSprite(expBack, 155, 587, p);
			// exp_l is the exp inside the current level and currentLevelExp that level's span; the
			// bar is 171 times their ratio, e.g. 50 of 200 gives 171*50/200 = 42 wide, cut from
			// the left of the front bitmap.
			int level = VersionInfo.levelForExp(exp);
			int currentLevelExp = VersionInfo.expGainForLevel(level);
			int exp_l = VersionInfo.expIntoLevel(exp);
			sc.canvas.drawBitmap(expFront.getBitmap(),
					AppUtils.scaledRect(0, 0, 171 * exp_l / currentLevelExp, 7),
					AppUtils.scaledRect(155, 587, 155 + 171 * exp_l
							/ currentLevelExp, 594), p);
			propNum2Digits.drawLong(sc, p, level, 243, 570);
			propNum3Digits.drawWithSeparator(sc, p, exp_l, currentLevelExp, 595);
			// Player level from the player's total exp, used for the halving rule below.
			int userLevel = VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
			// cards more than 15 levels above the player only get half the exp
			if (level > userLevel + 15) {
				Paint p1 = new Paint();
				p1.setAntiAlias(true);
				p1.setTextSize(14.0F);
				p1.setColor(-65536);
				// Drawn in red (0xFFFF0000) beside the card level.
				sc.drawScaledText("(经验减半)", 273, 582, p1);
			}
			// Stays 0 when nothing is selected, which also skips the stat preview.
			int eatExp = 0;
			if (selectedCards != null && selectedCards.size() > 0) {
				int bonus = 100;
				int base = 0;
				for (int i = 0; i < selectedCards.size(); i++) {
					// some food cards raise the exp bonus in percent
					if (((StoreItem) GameApi.currentSession.progress.storeCards
							.get(selectedCards.get(i))).cardId == 10906
							|| ((StoreItem) GameApi.currentSession.progress.storeCards
									.get(selectedCards.get(i))).cardId == 20102) {
						bonus += 10;
					} else if (((StoreItem) GameApi.currentSession.progress.storeCards
							.get(selectedCards.get(i))).cardId == 10907
							|| ((StoreItem) GameApi.currentSession.progress.storeCards
									.get(selectedCards.get(i))).cardId == 20101) {
						bonus += 5;
					} else if (((StoreItem) GameApi.currentSession.progress.storeCards
							.get(selectedCards.get(i))).cardId == 10908
							|| ((StoreItem) GameApi.currentSession.progress.storeCards
									.get(selectedCards.get(i))).cardId == 20100) {
						bonus += 3;
					}
					// base adds up the stored exp of every food card; ids outside the three pairs
					// add exp but no bonus.
					base += ((StoreItem) GameApi.currentSession.progress.storeCards.get(selectedCards
							.get(i))).exp.getValue();
				}
				// Applies the same halving rule as the red label, before the bonus percent.
				if (level > userLevel + 15) {
					base /= 2;
				}
				// Integer steps run left to right: 60 percent of base, then the bonus percent;
				// e.g. base 1000 with one +10 card and one +5 card gives 6*1000/10 = 600, then
				// 600*115/100 = 690.
				eatExp = 6 * base / 10 * bonus / 100;
				// Gold cost is the per-card fee from getSpecialBonus(1, target) times the number
				// of food cards; onTouchEvent checks the same amount against gold before eating.
				int eatFee = VersionInfo.getSpecialBonus(
						1,
						(StoreItem) GameApi.currentSession.progress.storeCards
								.get(Long.valueOf(cardId)))
						* selectedCards.size();
				propNum2Digits.drawLong(sc, p, eatExp, 335, 642);
				propNum2Digits.drawLong(sc, p, eatFee, 140, 642);
			} else if (animating) {
				// After a successful eat the selection is empty, so this branch shows the exp
				// still to count up: stored exp minus shownExp.
				int next_exp = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(Long.valueOf(cardId))).exp.getValue()
						- shownExp;
				propNum2Digits.drawLong(sc, p, next_exp, 335, 642);
			}
			// The preview takes the stats at exp raised by eatExp and draws only positive
			// differences, in green (0xFF00FF00).
			if (eatExp > 0) {
				int point1 = VersionInfo.getStatWithLevel(cardId,
						3, eatExp);
				int str1 = VersionInfo.getStatWithLevel(cardId,
						0, eatExp);
				int arm1 = VersionInfo.getStatWithLevel(cardId,
						1, eatExp);
				int burst1 = VersionInfo.getStatWithLevel(cardId,
						2, eatExp);
				// Level after eating, from the current or animated exp plus the preview gain.
				int level1 = VersionInfo.levelForExp(exp
						+ eatExp);
				Paint p1 = new Paint();
				p1.setAntiAlias(true);
				p1.setAntiAlias(true);
				p1.setTextSize(14.0F);
				p1.setColor(-16711936);
				if (isSpecial) {
					// Special cards show only the level gain, since their attributes are drawn as
					// text.
					if (level1 - level > 0) {
						sc.drawScaledText("+" + (level1 - level), 285, 582, p1);
					}
				} else {
					if (point1 - point > 0) {
						sc.drawScaledText("+" + (point1 - point), 104, 631, p1);
					}
					if (str1 - str > 0) {
						sc.drawScaledText("+" + (str1 - str), 208, 631, p1);
					}
					if (arm1 - arm > 0) {
						sc.drawScaledText("+" + (arm1 - arm), 312, 631, p1);
					}
					if (burst1 - burst > 0) {
						sc.drawScaledText("+" + (burst1 - burst), 416, 631, p1);
					}
					if (level1 - level > 0) {
						sc.drawScaledText("+" + (level1 - level), 285, 582, p1);
					}
				}
			}
		} else if (selectedIndex == 1) {
			// Highlights appear only when no target is set; each region index has its own sprite
			// and position.
			sc.drawSprite(selectHighlight1, 243, 341, p);
		} else if (selectedIndex == 2) {
			sc.drawSprite(selectHighlight2, 145, 438, p);
		} else if (selectedIndex == 3) {
			sc.drawSprite(selectHighlight3, 244, 437, p);
		} else if (selectedIndex == 4) {
			sc.drawSprite(selectHighlight4, 145, 341, p);
		} else if (selectedIndex == 5) {
			sc.drawSprite(selectHighlight5, 160, 357, p);
		}
		// Food cards use draw style 1 at the slot corners, while the target card uses style 0.
		if (selectedCards != null) {
			if (selectedCards.size() > 0) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(0))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 40, 331, id, 1);
			}
			if (selectedCards.size() >= 2) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(1))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 40, 419, id, 1);
			}
			if (selectedCards.size() >= 3) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(2))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 40, 507, id, 1);
			}
			if (selectedCards.size() >= 4) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(3))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 371, 331, id, 1);
			}
			if (selectedCards.size() >= 5) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(4))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 371, 419, id, 1);
			}
			if (selectedCards.size() >= 6) {
				int id = ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(selectedCards.get(5))).cardId;
				CardImageCache.getInstance().drawCardAt(sc, p, 371, 507, id, 1);
			}
		}
		// Buttons are drawn last so that they sit on top of the panels.
		backButton.draw(sc, p);
		selectEatButton.draw(sc, p);
		meatButton.draw(sc, p);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		// Every event goes to the three buttons and the status bar first, so their pressed states
		// follow the finger.
		backButton.onTouch(e);
		selectEatButton.onTouch(e);
		meatButton.onTouch(e);
		renderer.handleTouch(e);
		int currentx = (int) e.getX();
		int currenty = (int) e.getY();
		// On press or move the highlight follows the region under the finger; outside all five
		// regions it keeps its last value.
		if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
			if (upperRightRect.contains(currentx, currenty)) {
				selectedIndex = 1;
			} else if (lowerLeftRect.contains(currentx, currenty)) {
				selectedIndex = 2;
			} else if (lowerRightRect.contains(currentx, currenty)) {
				selectedIndex = 3;
			} else if (upperLeftRect.contains(currentx, currenty)) {
				selectedIndex = 4;
			} else if (centerRect.contains(currentx, currenty)) {
				selectedIndex = 5;
			}
		} else {
			// Any other action, including release, clears the highlight.
			selectedIndex = 0;
		}
		// On release the first matching branch wins, in this order: back, the three level-gated
		// buttons, eat, centre, quadrants, then slots and the select button.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int currentx1 = (int) e.getX();
			int currenty1 = (int) e.getY();
			if (backButton.canPress(currentx1, currenty1)) {
				((MainActivity) context).screenManager.showCardList();
			} else if (level20Rect.contains(currentx1, currenty1)) {
				// countLevelsBelow turns the player's total exp into a level; below the threshold
				// a toast is shown and the method returns with no sound and no navigation. The two
				// branches below work the same way with thresholds 11 and 15.
				int level = GameApi.currentSession.progress.exp.getValue();
				if (VersionInfo.isLess(VersionInfo.countLevelsBelow(level), 20)) {
					ToastManager.getInstance().showToast(context, "级别20开启").show();
					postInvalidate();
					return true;
				}
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showDetailView(0L);
			} else if (level11Rect.contains(currentx1, currenty1)) {
				int level = GameApi.currentSession.progress.exp.getValue();
				if (VersionInfo.isLess(VersionInfo.countLevelsBelow(level), 11)) {
					ToastManager.getInstance().showToast(context, "级别11开启").show();
					postInvalidate();
					return true;
				}
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showTaskView(0L);
			} else if (level15Rect.contains(currentx1, currenty1)) {
				int level = GameApi.currentSession.progress.exp.getValue();
				if (VersionInfo.isLess(VersionInfo.countLevelsBelow(level), 15)) {
					ToastManager.getInstance().showToast(context, "级别15开启").show();
					postInvalidate();
					return true;
				}
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showCardInfo(0L);
			} else if (meatButton.canPress(currentx1, currenty1)) {
				// Eating needs a target card and at least one food card; otherwise a toast asks
				// for a selection.
				if (selectedCards != null && selectedCards.size() > 0
						&& cardId > 0L) {
					// Must match the eatFee shown in onDraw: the per-card fee times the number of
					// food cards.
					int required = selectedCards.size()
							* VersionInfo.getSpecialBonus(
									1,
									(StoreItem) GameApi.currentSession.progress.storeCards
											.get(Long.valueOf(cardId)));
					if (GameApi.currentSession.progress.gold.getValue() < required) {
						ToastManager.getInstance().showToast(context, "金币不足").show();
					} else {
						// Captured before eatCard changes the stored exp, so the animation starts
						// from the old value.
						shownExp = ((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(cardId))).exp.getValue();
						int returnVal = GameApi.eatCard(cardId, selectedCards);
						// A negative result counts as failure; the selection is kept and an error
						// toast is shown.
						if (returnVal >= 0) {
							((MainActivity) context).dataRecord
									.playSound(((MainActivity) context).dataRecord.eatSound);
							// Clearing the shared Vector empties the slots and switches onDraw to
							// the remaining-exp display.
							selectedCards.clear();
							// animating is set only inside this check, so no new count-up starts
							// while animThread is not null.
							if (animThread == null) {
								animating = true;
								animThread = new Thread(this);
								animThread.start();
							}
							// Moves the guide to step 13 only while the guide is active.
							if (GuideManager.getInstance().isActive()) {
								GuideManager.getInstance().advanceGuide(13);
							}
						} else {
							ToastManager.getInstance().showToast(context, "数据错误").show();
						}
					}
				} else {
					ToastManager.getInstance().showToast(context, "请选择要吞噬的卡片").show();
				}
			} else if (centerRect.contains(currentx1, currenty1)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showBagView(120, 0L,
						null);
			} else {
				// The three quadrants open bag type 121 and the lower-left quadrant opens 122;
				// centerRect, checked above, opens 120.
				if (upperRightRect.contains(currentx1, currenty1)
						|| lowerRightRect.contains(currentx1, currenty1)
						|| upperLeftRect.contains(currentx1, currenty1)) {
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagView(121, 0L,
							null);
				} else if (lowerLeftRect.contains(currentx1, currenty1)) {
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagView(122, 0L,
							null);
				} else if (slotRects[0].contains(currentx1, currenty1)
						|| slotRects[1].contains(currentx1, currenty1)
						|| slotRects[2].contains(currentx1, currenty1)
						|| slotRects[3].contains(currentx1, currenty1)
						|| slotRects[4].contains(currentx1, currenty1)
						|| slotRects[5].contains(currentx1, currenty1)
						|| selectEatButton.canPress(currentx1, currenty1)) {
					// The target's id range picks the bag type, passing the target and the current
					// selection: 10000 to 19999 gives 120, 20000 to 29999 gives 121, 30000 to
					// 39999 gives 122, and other ids open nothing.
					if (cardId > 0L) {
						int id = ((StoreItem) GameApi.currentSession.progress.storeCards
								.get(Long.valueOf(cardId))).cardId;
						if (id >= 10000 && id < 20000) {
							((MainActivity) context).screenManager.showBagView(
									120, cardId, selectedCards);
						} else if (id >= 20000 && id < 30000) {
							((MainActivity) context).screenManager.showBagView(
									121, cardId, selectedCards);
						} else if (id >= 30000 && id < 40000) {
							((MainActivity) context).screenManager.showBagView(
									122, cardId, selectedCards);
						}
					} else {
						ToastManager.getInstance().showToast(context,
								"请先选择要升级的卡片").show();
					}
				}
			}
		}
		// Redraws after every event and returns true so the view keeps receiving the rest of the
		// gesture.
		postInvalidate();
		return true;
	}

	@Override
	public final void run() {
		try {
			// startExp fixes the step for the whole run: the gain divided by 50, with a minimum of
			// 1. A 500 exp gain moves 10 per 33 ms frame and ends after about 50 frames.
			int startExp = shownExp;
			while (animating) {
				// Stops at once if shownExp is already past the stored exp.
				if (shownExp > ((StoreItem) GameApi.currentSession.progress.storeCards.get(
						Long.valueOf(cardId))).exp.getValue()) {
					animating = false;
					break;
				}

				int diff = (((StoreItem) GameApi.currentSession.progress.storeCards.get(Long.valueOf(cardId))).exp.getValue() - startExp)
						/ 50;
				if (diff <= 1) {
					diff = 1;
				}
				shownExp += diff;
				// Clamps to the stored value so that the last frame shows the exact exp and the
				// loop then ends.
				if (shownExp > ((StoreItem) GameApi.currentSession.progress.storeCards
						.get(Long.valueOf(cardId))).exp.getValue()) {
					shownExp = ((StoreItem) GameApi.currentSession.progress.storeCards.get(
							Long.valueOf(cardId))).exp.getValue();
					animating = false;
				}

				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();

				Thread.sleep(33L);
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during sleep, leaves the loop and is only
			// printed.
			e.printStackTrace();
		}

	}
}
