/*
 * Wraps an Android Canvas and multiplies coordinates by ScreenConfig's width and height factors,
 * so callers draw in the base layout units those factors are measured from. The canvas field is
 * public and must be set, by the constructor or directly, before any draw; NumberDrawer draws on
 * it directly with rects it scales itself.
 */
package fish.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 设备相关绘图类
 */
public final class ScaledCanvas {
	public Canvas canvas;

	public ScaledCanvas() {
	}

	public ScaledCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * 绘制一个矩形
	 * 
	 * @param x
	 *            起点X
	 * @param y
	 *            起点Y
	 * @param width
	 *            终点X
	 * @param height
	 *            终点Y
	 */
	public final void drawScaledRect(int x, int y, int width, int height,
			Paint paint) {
		// width and height are used as the right and bottom edges, each scaled on its own axis:
		// (10,10,50,30) at factors 1.5 and 1.6 fills 15,16 to 75,48.
		canvas.drawRect((int) (x * ScreenConfig.widthScale),
				(int) (y * ScreenConfig.heightScale),
				(int) (width * ScreenConfig.widthScale),
				(int) (height * ScreenConfig.heightScale), paint);
	}

	/**
	 * 绘制一个图片
	 * 
	 */
	public final void drawScaledBitmap(Bitmap bitmap, float x, float y,
			Paint paint) {
		// Only the position is scaled; the bitmap keeps its own pixel size, which fits images
		// already stretched by BitmapLoader2.scaleBitmap.
		canvas.drawBitmap(bitmap, (ScreenConfig.widthScale * x),
				(ScreenConfig.heightScale * y), paint);
	}

	/**
	 * 绘制一个文本
	 */
	public final void drawScaledText(String text, int x, int y, Paint paint) {
		// The copy leaves the caller's paint unchanged; text size follows the width factor alone.
		Paint tmpPaint = new Paint(paint);
		tmpPaint.setTextSize(tmpPaint.getTextSize() * ScreenConfig.widthScale);
		canvas.drawText(text, x * ScreenConfig.widthScale, y
				* ScreenConfig.heightScale, tmpPaint);
	}

	public final void drawSprite(BitmapLoader sprite, int x, int y, Paint paint) {
		canvas.drawBitmap(sprite.getBitmap(), x * ScreenConfig.widthScale, y
				* ScreenConfig.heightScale, paint);
	}
}
