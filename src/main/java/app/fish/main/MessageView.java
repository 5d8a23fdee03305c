/*
 * Draws a message screen made of a background, a header image and two message slot images, with a
 * back button. Taps are handled by checking rectangles scaled from design coordinates. On release,
 * the back button returns to the card list, the middle slot opens the shop and the right slot
 * opens the settings view. The left slot takes up the first hit area but does nothing. The context
 * must be a MainActivity, because the tap handlers cast it.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class MessageView extends View {
	private Context context = null;
	StatusBar header = null;
	private TouchButton backButton = null;

	private BitmapLoader backgroundImage = null;
	private BitmapLoader headerImage = null;

	private BitmapLoader msgImage1 = null;
	private BitmapLoader msgImage2 = null;
	private BitmapLoader msgImage3 = null;

	/**
	 * Three equal 104-by-35 hit areas side by side, spaced 108 apart, so a release is tested
	 * against the back button first and then from left to right.
	 */
	Rect leftBounds = AppUtils.scaledRect(78, 259, 182, 294);
	Rect middleBounds = AppUtils.scaledRect(186, 259, 290, 294);
	Rect rightBounds = AppUtils.scaledRect(294, 259, 398, 294);

	public MessageView(Context context) {
		super(context);
		this.context=context;
		header = new StatusBar(context);

		backButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);

		backgroundImage = new BitmapLoader("data5/msgbg.jpg", 1);
		headerImage = new BitmapLoader("data5/msgheader.png", 1);
		msgImage1 = new BitmapLoader("data5/msg1.png", 1);
		msgImage2 = new BitmapLoader("data5/msg2.png", 1);
		msgImage3 = new BitmapLoader("data5/msg3.png", 1);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas dc = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		header.draw(dc);

		dc.drawSprite(backgroundImage, 0, 251, paint);

		dc.drawSprite(headerImage, 201, 204, paint);

		// Drawn at x 186 and 294, the left edges of middleBounds and rightBounds, so each image
		// sits on the area that reacts to it.
		dc.drawSprite(msgImage2, 186, 262, paint);
		dc.drawSprite(msgImage3, 294, 262, paint);

		backButton.draw(dc, paint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Both the back button and the status bar see every event so that their pressed state
		// stays current.
		backButton.onTouch(event);
		header.handleTouch(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Going back plays no click sound, while the two active slots do.
			if (backButton.canPress(x, y)) {
				((MainActivity) context).screenManager.showCardList();
			} else if (leftBounds.contains(x, y)) {
				// the left slot has no action
			} else if (middleBounds.contains(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);

				((MainActivity) context).screenManager.showShopView();
			} else if (rightBounds.contains(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);

				((MainActivity) context).screenManager.showSettingsView();
			}

		}

		postInvalidate();
		// Always consumes the event, so the following events of the gesture still reach this view.
		return true;
	}
}
