/*
 * Wraps the pay_config SharedPreferences. Values are stored as strings and written with a
 * synchronous commit, and getInt parses them back. Tip flags are booleans stored under tip_ plus
 * the key, and record timestamps are millisecond strings stored under record_ plus the key.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * 服务器下发的配置与本地开关, 存在 SharedPreferences 中
 */
public final class ConfigStore {
	private final SharedPreferences prefs;

	public ConfigStore(Context context) {
		prefs = context.getSharedPreferences("pay_config", Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getInt(String key) {
		try {
			// A missing key reads as "0", and non-numeric text such as "abc" also returns 0, so a
			// result of 0 cannot tell absence from a stored zero.
			return Integer.parseInt(prefs.getString(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putAll(Map map) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Keys and values pass through String.valueOf, so a null value is stored as the text
			// "null".
			editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		editor.commit();
	}

	/** 记下一次提示 */
	public void record(String key) {
		prefs.edit().putString("record_" + key, String.valueOf(System.currentTimeMillis())).commit();
	}

	public boolean isTipDisabled(String key) {
		return prefs.getBoolean("tip_" + key, false);
	}

	public void setTipDisabled(String key, boolean disabled) {
		prefs.edit().putBoolean("tip_" + key, disabled).commit();
	}
}
