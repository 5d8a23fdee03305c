/*
 * Each call opens the named preferences file in private mode and reads or writes one key. Writes
 * use commit, so they are finished when the call returns.
 */
package fish.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a named SharedPreferences file.
 */
public class PrefsUtil {

	/**
	 * init does nothing, and the other methods do not need it called first.
	 */
	public static void init() {
	}

	public static int getInt(Context c, String file, String key, int def) {
		// A missing key gives def; a value of another type stored under the key makes the getter
		// throw ClassCastException.
		return c.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
	}

	public static long getLong(Context c, String file, String key, long def) {
		return c.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, def);
	}

	public static String getString(Context c, String file, String key, String def) {
		return c.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void putInt(Context c, String file, String key, int value) {
		// Each put opens its own editor, so several puts are several separate writes.
		c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void putLong(Context c, String file, String key, long value) {
		c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static void putBoolean(Context c, String file, String key, boolean value) {
		c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context c, String file, String key, String value) {
		c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
