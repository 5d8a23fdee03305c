/*
 * Static wrapper over Android logging, gated by a numeric level: errors print when level is above
 * 0, info at 3 or more, debug at 4 or more, so with the default 2 only errors appear. After
 * setTag, every message goes out under one shared tag with the caller's tag in parentheses, and
 * three tags are muted for info and debug.
 */
package fish.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志类
 */
public final class Logger {
	static int level = 2;
	static String tag = "PandaUtil";
	static int mode = 0;
	@SuppressWarnings("rawtypes")
	static Map filters = new HashMap();
	public static void setTag(String tagString) {
		tag = tagString;
		mode = 1;

		filters.put("PDResFile", false);
		filters.put("CacheBitmap", false);
		filters.put("getImageFromAssetFile", false);
	}

	public static void logError(String tag, String string) {
		if (level > 0) {
			if (mode == 0) {
				Log.e(tag, string);
			} else {
				Log.e(Logger.tag, "(" + tag + "):" + string);
			}
		}
	}

	public static void logInfo(String tag, String string) {
		// A tag missing from filters is allowed and a tag mapped to false is dropped; logError
		// never consults filters.
		boolean ok = ((Boolean) filters.get(tag)) == null ? true : (Boolean) filters.get(tag);
		if (ok) {
			if (level >= 3) {
				if (mode == 0) {
					Log.i(tag, string);
				} else {
					Log.i(Logger.tag, "(" + tag + "):" + string);
				}
			}
		}
	}

	public static void logDebug(String tag, String string) {
		boolean ok = ((Boolean) filters.get(tag)) == null ? true : (Boolean) filters.get(tag);
		if (ok) {
			if (level >= 4) {
				if (mode == 0) {
					Log.d(tag, string);
				} else {
					Log.d(Logger.tag, "(" + tag + "):" + string);
				}
			}
		}
	}
}
