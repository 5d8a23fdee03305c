/*
 * Puts one TouchButton, placed at 0,0 and built from a single image, inside an Android View. Each
 * draw renders the button through a ScaledCanvas. Each touch updates the button's look, and a
 * release inside its hit area becomes a standard click.
 */
package fish.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public final class ButtonView extends View {

	private Context context = null;

	TouchButton button = null;

	public ButtonView(Context context, String imageName) {
		super(context);
		this.context = context;
		button = new TouchButton(imageName, 0, 0);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		ScaledCanvas g = new ScaledCanvas(canvas);

		Paint paint = new Paint();
		button.draw(g, paint);

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		button.onTouch(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (button.canPress(x, y)) {
				performClick();
			}
		}
		// Redraw after every event so the image follows the new state; returning true claims the
		// whole gesture, so the later MOVE and UP events also reach this view.
		this.postInvalidate();
		return true;
	}

}
