/*
 * Draws a menu screen made of the status bar, a background image and eight image buttons, then
 * routes taps on it to other screens through MainActivity's screenManager. Every touch event goes
 * to each button and to the header so they can update their pressed state. A finished tap
 * (ACTION_UP) is matched against the buttons in a fixed order, and the first hit decides where to
 * go. The view then asks for a redraw, so the pressed images stay in step with the finger. The
 * context must be a MainActivity, because the tap handlers cast it.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

public final class MainMenuView extends View {
	private Context context = null;
	StatusBar header = null;

	private BitmapLoader backgroundImage = null;

	private TouchButton noticeButton = null;

	private TouchButton photoListButton = null;

	private TouchButton friendButton = null;

	private TouchButton helpButton = null;

	private TouchButton teacherButton = null;

	private TouchButton messageButton = null;

	private TouchButton settingsButton = null;

	private TouchButton closeButton = null;

	public MainMenuView(Context context) {
		super(context);
		this.context = context;
		header = new StatusBar(context);
		// Drawn at y 160 in onDraw, below the status bar that the header draws first.
		backgroundImage = new BitmapLoader("data4/obg.jpg", 1);

		noticeButton = new TouchButton("data4/ogonggao_up.png",
				"data4/ogonggao_down.png", "data4/ogonggao_down.png", 209, 481);

		photoListButton = new TouchButton("data4/opiclist_up.png",
				"data4/opiclist_down.png", "data4/opiclist_down.png", 255, 393);

		friendButton = new TouchButton("data4/ofriend_up.png",
				"data4/ofriend_down.png", "data4/ofriend_down.png", 46, 498);

		helpButton = new TouchButton("data4/ohelp_up.png",
				"data4/ohelp_down.png", "data4/ohelp_down.png", 310, 585);

		teacherButton = new TouchButton("data4/oteacher_up.png",
				"data4/oteacher_down.png", "data4/oteacher_down.png", 126, 570);

		messageButton = new TouchButton("data4/omsg_up.png",
				"data4/omsg_down.png", "data4/omsg_down.png", 86, 345);

		settingsButton = new TouchButton("data4/oset_up.png",
				"data4/oset_down.png", "data4/oset_down.png", 336, 509);

		// Built with the single-coordinate TouchButton constructor, unlike the seven menu buttons
		// that get an x and a y.
		closeButton = new TouchButton("data3/fback_up.png",
				"data3/fback_down.png", "data3/fback_down.png", 66);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas dc = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		header.draw(dc);

		dc.drawSprite(backgroundImage, 0, 160, paint);
		noticeButton.draw(dc, paint);
		photoListButton.draw(dc, paint);
		friendButton.draw(dc, paint);
		helpButton.draw(dc, paint);
		teacherButton.draw(dc, paint);
		messageButton.draw(dc, paint);
		settingsButton.draw(dc, paint);

		closeButton.draw(dc, paint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		noticeButton.onTouch(event);
		photoListButton.onTouch(event);
		friendButton.onTouch(event);
		helpButton.onTouch(event);
		teacherButton.onTouch(event);
		messageButton.onTouch(event);
		settingsButton.onTouch(event);

		closeButton.onTouch(event);

		header.handleTouch(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Only the first matching button acts, so overlapping hit areas resolve in this order;
			// the close button also skips the click sound that every other button plays.
			if (closeButton.canPress(x, y)) {
				((MainActivity) context).screenManager.showCardList();
			} else if (noticeButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showLevelMenu(1);
			} else if (messageButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showMessageView();
			} else if (friendButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showShopView();
			} else if (helpButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showPlotView(0);
			} else if (teacherButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showPlotView(1);
			} else if (settingsButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showPlotView(2);
			} else if (photoListButton.canPress(x, y)) {
				((MainActivity) context).dataRecord
						.playSound(((MainActivity) context).dataRecord.clickSound);
				((MainActivity) context).screenManager.showItemDetail(0);
			}

		}

		// Requests a redraw after each event so that the up and down images follow the pressed
		// state.
		postInvalidate();

		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view, which
		// the ACTION_UP check depends on.
		return true;
	}
}
