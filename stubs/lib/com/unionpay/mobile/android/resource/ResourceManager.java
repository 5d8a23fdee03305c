// Stand-in for UnionPay's payment plugin: its image store, handing out a plain grey shape for each image id.
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class ResourceManager {
	private static final int DEFAULT_SIZE = 24;
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/** A width or height of -1 keeps the image's own size. */
	public Drawable getDrawable(int id, int width, int height) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0xff8c8c8c);
		drawable.setSize(width > 0 ? width : DEFAULT_SIZE, height > 0 ? height : DEFAULT_SIZE);
		return drawable;
	}
}
