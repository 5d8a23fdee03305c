/*
 * Static view that draws one logo image at the design origin through the scaling canvas, passing
 * no paint and handling no touches.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;

public final class LogoView extends View {
	private Context context = null;	
	private BitmapLoader logo = null;
	public LogoView(Context context) {
		super(context);
		this.context = context;
		logo = new BitmapLoader("data0/logo.jpg", 1);
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas g = new ScaledCanvas(canvas);
		g.drawSprite(logo, 0, 0, null);
	}
}
