/*
 * Lets the player pick keys from a set, then acts on them according to `mode`. The chosen keys are
 * held in `selectedKeys`. `toggleSelection` adds or removes a key, and `isSelected` reports
 * whether one is present. `onDraw` paints the status bar, a header and the back and confirm
 * buttons. `onTouchEvent` passes every event to both buttons and the status bar, then acts only on
 * a finished tap. On that tap, `mode` decides where the back button navigates and what confirm
 * does: sell, hand the selection to another screen, or open a popup for exactly two keys.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;

public final class CardPickView extends View {
	private Context context = null;
	StatusBar backdrop = null;
	private TouchButton backButton = null;
	private BitmapLoader headerImage = null;
	private TouchButton confirmButton = null;

	/**
	 * Selects which touch branches apply. The values tested below are 0–2, 10, 21–25, 30–31,
	 * 120–122, 130, 140, 150, 200, 202, 204, 206 and 301–304. Any other value makes every tap do
	 * nothing but redraw.
	 */
	public int mode = 0;
	/**
	 * Passed to the destination screen when leaving in most back-button branches.
	 */
	public long selectedKey = 0;
	
	/**
	 * Kept free of duplicates by `toggleSelection`, in the order the keys were added.
	 */
	Vector<Long> selectedKeys = new Vector<Long>();
	
	public CardPickView(Context context) {
		super(context);
		this.context = context;
		backdrop = new StatusBar(context);
		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);
		confirmButton = new TouchButton("data3/yes_up.png",
				"data3/yes_down.png", "data3/yes_down.png", 337);
		headerImage = new BitmapLoader("data3/selectheader.png", 1);
	}
	
	/**
	 * Scans for the key. If found, it removes the matching value and returns; otherwise it appends
	 * the key. For example, [5, 7] toggled with 5 becomes [7], and toggled again with 9 becomes
	 * [7, 9].
	 */
	public final void toggleSelection(long key) {
		for(int i = 0; i < this.selectedKeys.size(); i++) {
			if(((Long)this.selectedKeys.get(i)).longValue() == key) {
				this.selectedKeys.remove(Long.valueOf(key));
				return;
			}
		}
		this.selectedKeys.add(Long.valueOf(key));
	}
	
	/**
	 * Linear scan, so cost grows with the number of selected keys.
	 */
	public final boolean isSelected(long key) {
		for(int i = 0; i < this.selectedKeys.size(); i++) {
			if(((Long)this.selectedKeys.get(i)).longValue() == key) {
				return true;
			}
		}
		return false;
	}
	
	Rect cancelRect = AppUtils
			.scaledRect(78, 264, 78 + 104, 264 + 30);
	Rect confirmRect = AppUtils
			.scaledRect(186, 264, 186 + 104, 264 + 30);
	Rect shopRect = AppUtils
			.scaledRect(294, 264, 294 + 104, 264 + 30);

	/**
	 * The backdrop is drawn first so the header and buttons paint over it.
	 */
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas scaledcanvas = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		backdrop.draw(scaledcanvas);
		scaledcanvas.drawSprite(headerImage, 185, 205, paint);
		backButton.draw(scaledcanvas, paint);
		confirmButton.draw(scaledcanvas, paint);
	}

	/**
	 * Both buttons receive every action, including down and move, so their pressed images track
	 * the finger before the up event is tested.
	 */
	public final boolean onTouchEvent(MotionEvent motionevent) {
		backButton.onTouch(motionevent);
		confirmButton.onTouch(motionevent);
		backdrop.handleTouch(motionevent);
		// Navigation and selling run once per finished tap,
		// after every button has seen the event.
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			// The first matching branch wins. A tap therefore triggers at most one action, and a
			// tap outside both buttons only redraws.
			if (((this.mode == 0) || (this.mode == 1) || (this.mode == 2))
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showBagMode((int) GameApi.lastFlag);
			} else if (((this.mode == 10) || (this.mode == 30)
					|| (this.mode == 31) || (this.mode == 31)
					|| (this.mode == 25) || (this.mode == 21)
					|| (this.mode == 22) || (this.mode == 24)
					|| (this.mode == 23) || (this.mode == 23))
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showStageView(selectedKey);
			} else if (((mode == 120) || (mode == 121) || (mode == 122))
					&& backButton.canPress(x, y)) {
				// The selection is dropped before leaving, so it does not carry into the next
				// visit.
				selectedKeys.clear();
				((MainActivity) this.context).screenManager.showSelectView(selectedKey, null);
			} else if ((mode == 130)
					&& backButton.canPress(x, y)) {
				selectedKeys.clear();
				((MainActivity) this.context).screenManager.showDetailView(selectedKey);
			} else if ((mode == 140)
					&& backButton.canPress(x, y)) {
				selectedKeys.clear();
				((MainActivity) this.context).screenManager.showTaskView(selectedKey);
			} else if ((mode == 150)
					&& backButton.canPress(x, y)) {
				selectedKeys.clear();
				((MainActivity) this.context).screenManager.showCardInfo(selectedKey);
			} else if ((mode == 200)
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showCardList();
			} else if (((mode == 0) || (mode == 1) || (mode == 2))
					&& confirmButton.canPress(x, y)) {
				// 卖卡
				if(selectedKeys.size() > 0) {
					// If any selected key is valuable, the popup is shown for the first such key
					// and nothing is sold. The early return skips the final `postInvalidate`, so
					// the redraw is requested here.
					for(int i = 0; i < selectedKeys.size(); i++) {
						if(kk.fish.data.VersionInfo.isValuableCard(((Long)selectedKeys.get(i)).longValue())) {						
							((MainActivity)context).screenManager.showActionPopup(this, 33, "" + selectedKeys.get(i));
							this.postInvalidate();
							return true;
						}
					}
					// `sellCard` returns the coins gained for the whole list, and that amount is
					// shown in the toast after the bag view is reopened in the same mode.
					int money = game.fish.data.GameApi.sellCard(selectedKeys);
					((MainActivity) this.context).screenManager.showBagView(mode,0,null);
					ToastManager.getInstance().showToast(context, "获取金币" + money).show();
				} else {
					ToastManager.getInstance().showToast(context, "请选择卡片").show();
				}
			} else if (((mode == 120) || (mode == 121) || (mode == 122))
					&& confirmButton.canPress(x, y)) {
				// The selection is handed on without being cleared.
				if(selectedKeys.size() > 0) {
					((MainActivity) this.context).screenManager.showSelectView(selectedKey, selectedKeys);
				} else {
					ToastManager.getInstance().showToast(context, "请选择卡片").show();
				}
			} else if (((mode == 301) || (mode == 302) || (mode == 303) || (mode == 304))
					&& confirmButton.canPress(x, y)) {
				// Exactly two keys are required: with one or three selected, only the toast
				// appears.
				if(selectedKeys.size() == 2) {
					((MainActivity)context).screenManager.showTextPopup(this, 32, ""+selectedKeys.get(0), ""+selectedKeys.get(1));
				} else {
					ToastManager.getInstance().showToast(context, "请选择两张卡片").show();
				}
			} else if (mode == 202
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showArenaView(1);
			} else if (mode == 204
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showArenaView(2);
			} else if (mode == 206
					&& backButton.canPress(x, y)) {
				((MainActivity) this.context).screenManager.showArenaView(3);
			} else if (((mode == 301) || (mode == 302) || (mode == 303) || (mode == 304))
					&& backButton.canPress(x, y)) {
				selectedKeys.clear();
				((MainActivity) this.context).screenManager.showEventView();
			}
		}
		// A redraw is requested and the event consumed for every action, so pressed images update
		// as well.
		this.postInvalidate();
		return true;
	}
}
