/*
 * Image button that draws itself on a ScaledCanvas and tests touches in screen pixels. Positions
 * are given in layout units: x and y are scaled when drawing, while hitX and hitY hold the same
 * point converted by AppUtils for comparing with raw MotionEvent coordinates. onTouch sets a
 * visual state from each event, draw picks an image for that state, and canPress decides whether a
 * release is a click; a locked button keeps the selected look and never presses.
 */
package fish.util;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 按钮
 * 
 */
public final class TouchButton {
	/**
	 * 0 idle, 1 finger moving over the button, 2 finger just down on it, 3 locked; draw maps them
	 * to the normal, pressed, hover and selected images.
	 */
	private int state = 0;

	private Bitmap normalBitmap = null;

	private Bitmap pressedBitmap = null;
	private Bitmap hoverBitmap = null;
	private Bitmap selectedBitmap = null;

	private int x = 0;
	private int y = 0;
	private int hitX = 0;
	private int hitY = 0;
	/**
	 * Taken from the loaded bitmap, which BitmapLoader2 has already scaled, so they are in screen
	 * pixels like hitX and hitY.
	 */
	private int width = 0;
	private int height = 0;
	private boolean toggleable = false;
	private boolean locked = false;
	/**
	 * When 1, the hit area reaches 20 pixels above and below the image.
	 */
	private int extendedHit = 0;
	/**
	 * Darkening filter used when a state has no image of its own; only the single-image
	 * constructor sets it.
	 */
	ColorMatrixColorFilter grayFilter = null;

	/**
	 * Single-image button: the other looks are the normal image under grayFilter. It is
	 * toggleable, so setDisabled works on it.
	 */
	public TouchButton(String imageNormal, int x, int y) {
		normalBitmap = BitmapLoader2.getInstance().loadBitmap(imageNormal);
		ColorMatrix cm = new ColorMatrix();
		float offset = -100f;// 调节变暗的程度
		// Subtracts 100 from each colour channel on the 0-255 scale and keeps alpha, so white 255
		// becomes 155.
		float[] matrix = new float[] { 1, 0, 0, 0, offset, 0, 1, 0, 0, offset,
				0, 0, 1, 0, offset, 0, 0, 0, 1, 0 };
		cm.set(matrix);
		grayFilter = new ColorMatrixColorFilter(cm);
		pressedBitmap = null;
		hoverBitmap = null;

		this.x = x;
		this.y = y;
		this.hitX = AppUtils.scaleWidth(x);
		this.hitY = AppUtils.scaleHeight(y);
		// A null bitmap from the loader makes this line throw.
		this.width = normalBitmap.getWidth();
		this.height = normalBitmap.getHeight();
		toggleable = true;
	}

	/**
	 * Fixed at y 222 with the taller hit band; not toggleable, so setDisabled has no effect on it.
	 */
	public TouchButton(String imageNormal, String imagePressed,
			String imageHover, int x) {
		normalBitmap = BitmapLoader2.getInstance().loadBitmap(imageNormal);
		pressedBitmap = BitmapLoader2.getInstance().loadBitmap(imagePressed);
		hoverBitmap = BitmapLoader2.getInstance().loadBitmap(imageHover);
		this.x = x;
		this.y = 222;
		this.hitX = AppUtils.scaleWidth(x);
		this.hitY = AppUtils.scaleHeight(222);
		this.width = normalBitmap.getWidth();
		this.height = normalBitmap.getHeight();
		extendedHit = 1;
	}

	/**
	 * 切换按钮的按钮
	 * 
	 * @param imageNormal
	 * @param imagePressed
	 * @param imageHover
	 * @param imageSelected
	 */
	public TouchButton(String imageNormal, String imagePressed,
			String imageHover, String imageSelected) {
		normalBitmap = BitmapLoader2.getInstance().loadBitmap(imageNormal);
		pressedBitmap = BitmapLoader2.getInstance().loadBitmap(imagePressed);
		hoverBitmap = BitmapLoader2.getInstance().loadBitmap(imageHover);
		selectedBitmap = BitmapLoader2.getInstance().loadBitmap(imageSelected);
		// Fixed at 154,770 in layout units; toggleable, and the selected image is what a disabled
		// button shows.
		toggleable = true;
		this.x = 154;
		this.y = 770;
		this.hitX = AppUtils.scaleWidth(154);
		this.hitY = AppUtils.scaleHeight(770);
		this.width = normalBitmap.getWidth();
		this.height = normalBitmap.getHeight();
	}

	/**
	 * Three-image button at a given place; not toggleable, so it can never be locked.
	 */
	public TouchButton(String imageNormal, String imagePressed,
			String imageHover, int x, int y) {
		normalBitmap = BitmapLoader2.getInstance().loadBitmap(imageNormal);
		pressedBitmap = BitmapLoader2.getInstance().loadBitmap(imagePressed);
		hoverBitmap = BitmapLoader2.getInstance().loadBitmap(imageHover);

		this.x = x;
		this.y = y;
		this.hitX = AppUtils.scaleWidth(x);
		this.hitY = AppUtils.scaleHeight(y);
		this.width = normalBitmap.getWidth();
		this.height = normalBitmap.getHeight();
	}

	/**
	 * The drawing origin and the hit origin are updated together, so later touches are tested at
	 * the new place.
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.hitX = AppUtils.scaleWidth(x);
		this.hitY = AppUtils.scaleHeight(y);
	}

	public final void onTouch(MotionEvent e) {
		// A locked button ignores the event and keeps the selected look.
		if (locked) {
			state = 3;
			return;
		}
		int x = (int) e.getX();
		int y = (int) e.getY();
		int deviation = 0;
		if (extendedHit == 1) {
			deviation = 20;
		}
		// Edges count as inside. Any event outside resets to idle, so sliding off the button
		// clears its pressed look.
		if (x >= this.hitX && x <= this.hitX + this.width
				&& y >= this.hitY - deviation
				&& y <= this.hitY + this.height + deviation) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				state = 2;
				break;
			case MotionEvent.ACTION_OUTSIDE:
				state = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				state = 1;
				break;
			case MotionEvent.ACTION_UP:
				state = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				state = 0;
				break;
			default:
				state = 0;
				break;
			}
		} else {
			state = 0;
		}
	}

	/**
	 * States 1 to 3 fall back to the normal image darkened by grayFilter when their own image is
	 * null; any unknown state draws as idle.
	 */
	public final void draw(ScaledCanvas g, Paint paint) {
		switch (state) {
		case 0:
		default:
			if (normalBitmap != null) {
				g.drawScaledBitmap(normalBitmap, x, y, paint);
			}
			break;
		case 1:
			if (pressedBitmap != null) {
				g.drawScaledBitmap(pressedBitmap, x, y, paint);
			} else {
				if (normalBitmap != null) {
					Paint paint1 = new Paint(paint);
					paint1.setColorFilter(grayFilter);
					g.drawScaledBitmap(normalBitmap, x, y, paint1);
				}
			}
			break;
		case 2:
			if (hoverBitmap != null) {
				g.drawScaledBitmap(hoverBitmap, x, y, paint);
			} else {
				if (normalBitmap != null) {
					Paint paint1 = new Paint(paint);
					paint1.setColorFilter(grayFilter);
					g.drawScaledBitmap(normalBitmap, x, y, paint1);
				}
			}
			break;
		case 3:
			if (selectedBitmap != null) {
				g.drawScaledBitmap(selectedBitmap, x, y, paint);
			} else {
				if (normalBitmap != null) {
					Paint paint1 = new Paint(paint);
					paint1.setColorFilter(grayFilter);
					g.drawScaledBitmap(normalBitmap, x, y, paint1);
				}
			}
			break;
		}
	}

	/**
	 * 设置按钮的可用/不可用
	 * 
	 * @param disabled
	 */
	public final void setDisabled(boolean disabled) {
		// Only toggleable buttons can be locked; passing false returns them to idle.
		if (toggleable) {
			locked = disabled;
			if (locked) {
				state = 3;
			} else {
				state = 0;
			}
		}
	}

	/**
	 * ButtonView calls this on release after onTouch has already reset the state, so only the
	 * position and the lock decide a click.
	 */
	public final boolean canPress(int x, int y) {
		if (locked) {
			return false;
		}
		return isHit(x, y);
	}

	/**
	 * Same hit test as canPress, but it ignores the lock.
	 */
	public final boolean containsPoint(int x, int y) {
		return isHit(x, y);
	}

	private boolean isHit(int x, int y) {
		int deviation = 0;
		if (extendedHit == 1) {
			deviation = 20;
		}
		// With extendedHit, a 100x40 button at hitY 300 accepts y from 280 to 360.
		return (x >= hitX && x <= hitX + width && y >= hitY - deviation && y <= hitY
				+ height + deviation);
	}

}
