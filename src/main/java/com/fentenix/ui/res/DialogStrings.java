/*
 * Looks up resources by name in the context's own package through getIdentifier, covering ids,
 * layouts, drawables and strings.
 */
package com.fentenix.ui.res;

import android.content.Context;

/**
 * 按名字取 res 中的 id、布局、图片与文字
 */
public final class DialogStrings {
	private static int get(Context context, String name, String type) {
		// getIdentifier answers 0 for an unknown name, and getString then passes that 0 on to
		// context.getString.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getDrawable(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		return context.getString(get(context, name, "string"));
	}
}
