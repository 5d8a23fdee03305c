// Stand-in for UnionPay's payment plugin: the backgrounds of its card rows.
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {
	private static final int NORMAL = -787971;
	private static final int PRESSED = -12607521;
	private static final int BORDER = 0xffc8c8c8;
	private static final float RADIUS = 8f;

	public static Drawable roundedBackground(boolean normal) {
		return cornerBackground(normal ? NORMAL : PRESSED, 15);
	}

	/** corners: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left. */
	public static Drawable cornerBackground(int color, int corners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(1, BORDER);
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			if ((corners & (1 << i)) != 0) {
				radii[2 * i] = RADIUS;
				radii[2 * i + 1] = RADIUS;
			}
		}
		drawable.setCornerRadii(radii);
		return drawable;
	}

	public static Drawable stateBackground(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
