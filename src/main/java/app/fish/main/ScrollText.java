/*
 * Holds one bold yellow line that step moves left 2 unscaled units at a time and sends back to x
 * 411 once it is fully past the left edge. draw scales both position and font size by the
 * ScreenConfig factors.
 */
package app.fish.main;

import android.graphics.Color;
import android.graphics.Paint;

import fish.util.ScaledCanvas;
import fish.util.ScreenConfig;

public final class ScrollText {
	private String text;

	private float x;

	private float y;

	private float speed;
	private Paint paint;

	private float textWidth;

	public ScrollText(String text) {
		this.text = text;
		x = 0;
		y = 22;
		speed = 2;

		paint = new Paint();    
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);   
		paint.setColor(Color.YELLOW);	
		paint.setTextSize(20);

		// Measured once at the unscaled size 20, the same units as x, so step's off-edge test
		// works. Example: width 100 resets once x drops below -100.
		textWidth = paint.measureText(text);
	}

	/**
	 * 计算文字的新坐标
	 */
	public final void step() {
		x -= speed;

		if (x < -textWidth) {
			x = 411;
		}
	}

	/**
	 * 绘制文字
	 * @param sc
	 */
	public final void draw(ScaledCanvas sc) {
		//1.文字，按屏幕比例缩放字号和坐标
		Paint scaled = new Paint(paint);
		// The font scales by the width factor only, while y uses the height factor.
		scaled.setTextSize(scaled.getTextSize() * ScreenConfig.widthScale);
		sc.canvas.drawText(text, x * ScreenConfig.widthScale, y * ScreenConfig.heightScale, scaled);
	}

}
