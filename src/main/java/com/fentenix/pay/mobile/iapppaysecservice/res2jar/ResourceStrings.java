/*
 * Looks up string resources by name at run time through getIdentifier. It returns the key itself
 * when init has not run or no such resource exists, and applies args as format arguments when any
 * are given.
 */
package com.fentenix.pay.mobile.iapppaysecservice.res2jar;

import android.content.Context;

/**
 * SDK 提示文字, 取自 res/values 的 pay_* 字符串
 */
public final class ResourceStrings {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static String getString(String key, Object... args) {
		if (context == null) {
			return key;
		}
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		if (id == 0) {
			return key;
		}
		return args.length == 0 ? context.getString(id) : context.getString(id, args);
	}
}
