/*
 * Shows the bag screen: a status bar, a background with four tab images, a back and a sell button,
 * and item-count text. loadItems swaps in the card list for one index from the current game
 * session, onDraw paints from that list and the selectedTab field, and onTouchEvent changes
 * selectedTab and hands navigation to the MainActivity screen manager. The view's context must be
 * a MainActivity, because touch handling casts it on each use. Every touch ends with a redraw
 * request, so a tab change shows at once.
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
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.GameApi;

public final class BagView extends View {

	/**
	 * Kept so touch handling can reach MainActivity's screenManager and dataRecord; it is cast
	 * again on each use.
	 */
	private Context context = null;

	// hud
	StatusBar header = null;

	private TouchButton backButton = null;
	private BitmapLoader bagBackground = null;
	private BitmapLoader bagHeaderImage = null;
	private BitmapLoader slot1Image = null;
	private BitmapLoader slot2Image = null;
	private BitmapLoader slot3Image = null;
	private BitmapLoader slot4Image = null;
	private BitmapLoader textBackground = null;
	private TouchButton sellButton = null;

	// 格子集
	public Vector items = new Vector();

	// 标志位
	int selectedTab = 0;

	/**
	 * Hit areas for the four tabs, in the same unscaled layout units as the drawing calls; each
	 * starts at the x where its tab image is drawn (80, 160, 241, 321) and spans y 255 to 314,
	 * which covers images drawn at y 268.
	 */
	Rect firstTabRect = AppUtils.scaledRect(80, 255, 154, 314);

	Rect secondTabRect = AppUtils.scaledRect(160, 255, 234, 314);
	Rect thirdTabRect = AppUtils.scaledRect(241, 255, 315, 314);
	Rect fourthTabRect = AppUtils.scaledRect(321, 255, 395, 314);

	/**
	 * Loads every bitmap and button once here, so each onDraw call only paints the stored assets.
	 */
	public BagView(Context ctx) {
		super(ctx);
		this.context = ctx;
		// 初始化hud
		this.header = new StatusBar(ctx);
		// 返回键
		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);
		// 出售按钮
		sellButton = new TouchButton("data3/rsell_up.png",
				"data3/rsell_down.png", "data3/rsell_down.png", 337);

		// 背包背景
		bagBackground = new BitmapLoader("data3/rbagbg.jpg", 1);
		// 背包header
		bagHeaderImage = new BitmapLoader("data3/rbagheader.png", 1);
		// 背包格子1
		slot1Image = new BitmapLoader("data3/rbag1.png", 1);
		// 背包格子2
		slot2Image = new BitmapLoader("data3/rbag2.png", 1);
		// 背包格子3
		slot3Image = new BitmapLoader("data3/rbag3.png", 1);
		// 背包格子4
		slot4Image = new BitmapLoader("data3/rbag4.png", 1);
		// text背景
		textBackground = new BitmapLoader("data3/rtxtbg.png", 1);

	}

	// 加载道具
	public final void loadItems(int index) {
		// Replaces the whole list rather than adding to it, so items holds only the cards for the
		// last index asked for; the count drawn in onDraw reads its size.
		items = GameApi.currentSession.progress.getCards(index);

		Logger.logInfo("BagView", "vStore.size():" + items.size() + ",index="
				+ index);

	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ScaledCanvas scaledCanvas = new ScaledCanvas(canvas);

		// render canvas
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// drawHeader
		header.draw(scaledCanvas);

		scaledCanvas.drawSprite(bagBackground, 0, 257, paint);
		scaledCanvas.drawSprite(bagHeaderImage, 185, 205, paint);

		// The image for the selected tab is left out and the other three are drawn, so the chosen
		// tab shows only the background; e.g. with selectedTab 2 the images at x 80, 160 and 321
		// are drawn and x 241 stays bare. A value outside 0 to 3 draws none of them.
		if (selectedTab == 0) {

			scaledCanvas.drawSprite(slot2Image, 160, 268, paint);
			scaledCanvas.drawSprite(slot3Image, 241, 268, paint);
			scaledCanvas.drawSprite(slot4Image, 321, 268, paint);

		} else if (selectedTab == 1) {

			scaledCanvas.drawSprite(slot1Image, 80, 268, paint);
			scaledCanvas.drawSprite(slot3Image, 241, 268, paint);
			scaledCanvas.drawSprite(slot4Image, 321, 268, paint);

		} else if (selectedTab == 2) {

			scaledCanvas.drawSprite(slot1Image, 80, 268, paint);
			scaledCanvas.drawSprite(slot2Image, 160, 268, paint);
			scaledCanvas.drawSprite(slot4Image, 321, 268, paint);

		} else if (selectedTab == 3) {

			scaledCanvas.drawSprite(slot1Image, 80, 268, paint);
			scaledCanvas.drawSprite(slot2Image, 160, 268, paint);
			scaledCanvas.drawSprite(slot3Image, 241, 268, paint);

		}

		// 画text背景
		scaledCanvas.drawSprite(textBackground, 18, 692, paint);

		// 画返回按钮和出售按钮
		backButton.draw(scaledCanvas, paint);
		sellButton.draw(scaledCanvas, paint);

		// The same paint served the sprite calls and is set up for text only after all images are
		// drawn.
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(18);
		paint.setColor(Color.WHITE);

		// 输出container的大小
		if (selectedTab < 3) {

			// The per-tab count is shown only for the first three tabs; on tab 3 only the total
			// line appears.
			scaledCanvas.drawScaledText(items.size() + "个", 28, 713, paint);
		}

		// Shown on every tab: stored cards against the session's capacity, e.g. 12 stored with a
		// capacity of 50 reads 总:12/50.
		scaledCanvas.drawScaledText("总:" + GameApi.currentSession.progress.storeCards.size()
				+ "/" + GameApi.currentSession.progress.maxStore.getValue(), 341, 713, paint);

	}

	@Override
	public final boolean onTouchEvent(MotionEvent e) {

		// Every event, including down and move, goes to both buttons and the status bar first so
		// they see the whole gesture; the screen actions below run only on ACTION_UP.
		backButton.onTouch(e);
		sellButton.onTouch(e);
		header.handleTouch(e);

		if (e.getAction() == MotionEvent.ACTION_UP) {

			int x = (int) e.getX();
			int y = (int) e.getY();

			// Back is checked first, and the rest is an else-if chain, so one release triggers at
			// most one action.
			if (backButton.canPress(x, y)) {

				((MainActivity) context).screenManager.showCardList();
			} else {

				// Sell opens the bag view for the current tab only on tabs 0 to 2; on tab 3 a
				// release over the sell button falls through to the tab hit tests.
				if (selectedTab == 0 && sellButton.canPress(x, y)) {

					((MainActivity) context).screenManager.showBagView(0, 0L, null);
				} else if (selectedTab == 1 && sellButton.canPress(x, y)) {

					((MainActivity) context).screenManager.showBagView(1, 0L, null);
				} else if (selectedTab == 2 && sellButton.canPress(x, y)) {
					((MainActivity) context).screenManager.showBagView(2, 0L, null);
				} else if (firstTabRect.contains(x, y)) {
					// 选中第一个tab

					selectedTab = 0;
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagMode(0);
				} else if (secondTabRect.contains(x, y)) {
					// 选中第二个tab
					selectedTab = 1;
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagMode(1);
				} else if (thirdTabRect.contains(x, y)) {

					// Each tab branch sets selectedTab, plays the click sound and asks the screen
					// manager for the matching bag mode, so the next draw already shows the new
					// tab.
					selectedTab = 2;
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagMode(2);
				} else if (fourthTabRect.contains(x, y)) {
					selectedTab = 3;
					((MainActivity) context).dataRecord
							.playSound(((MainActivity) context).dataRecord.clickSound);
					((MainActivity) context).screenManager.showBagMode(3);
				}

			}

		}

		// Redraws after any touch, handled or not, and returns true so this view keeps receiving
		// the rest of each gesture.
		postInvalidate();
		return true;

	}

}
