/*
 * Static helpers that keep no state of their own. Lookups that can fail answer 0 or the empty
 * string instead of throwing. The scale helpers multiply or divide by factors kept in
 * ScreenConfig.
 */
package fish.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Small helpers: streams, package and SIM info, dates, text, and the 480x800 design scale.
 */
public final class AppUtils {

	/**
	 * Copies the whole stream into the file and closes both.
	 */
	public static void copyStream(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte buf[] = new byte[8192];
		int n;
		// The loop ends when read returns 0 or -1, and either counts as the end.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives 0 here and the empty string from getVersionName.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A meta-data value of the application, or "" when absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Values of any type become text through String.valueOf; a key whose value is null
			// counts as absent.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static int getMetaInt(Context context, String key) {
		try {
			// A missing key gives the empty string, which fails to parse, so missing and
			// non-numeric values both answer 0.
			return Integer.parseInt(getMetaData(context, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown, from the SIM operator code.
	 */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service or a null code answers 0; codes are compared as whole
		// strings, so any code not listed also gives 0.
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	/**
	 * 0 for Sunday to 6 for Saturday.
	 */
	public static int getWeekDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar numbers Sunday as 1, so subtracting one gives 0 to 6, in the default time zone.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String readAssetText(Context context, String name) {
		byte data[] = ImageLoader.getInstance().getBytes(context, name);
		if (data == null) {
			return "";
		}
		try {
			// Bytes are decoded as UTF-8; a missing asset already comes back null from ImageLoader
			// and so gives the empty string.
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static int scaleWidth(int x) {
		// The result is cut toward zero; for example, with widthScale 1.5, 7 becomes 10.5 and then
		// 10.
		return (int) (x * ScreenConfig.widthScale);
	}

	public static int scaleHeight(int y) {
		return (int) (y * ScreenConfig.heightScale);
	}

	public static int unscaleWidth(int x) {
		// Dividing back may not return the first value: 10 divided by 1.5 is 6.67, which is cut to
		// 6.
		return (int) (x / ScreenConfig.widthScale);
	}

	public static int unscaleHeight(int y) {
		return (int) (y / ScreenConfig.heightScale);
	}

	public static Rect scaledRect(int left, int top, int right, int bottom) {
		return new Rect(scaleWidth(left), scaleHeight(top), scaleWidth(right), scaleHeight(bottom));
	}

	/**
	 * Breaks text into lines no wider than width with the paint; a '\n' also ends a line.
	 */
	public static Vector<String> splitText(String text, Paint paint, float width) {
		Vector<String> lines = new Vector<String>();
		if (text == null) {
			return lines;
		}
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				lines.add(text.substring(start, i));
				start = i + 1;
			} else if (paint.measureText(text, start, i + 1) > width && i > start) {
				lines.add(text.substring(start, i));
				start = i;
			}
		}
		// Text left after the last break is added; a text ending in '\n' gives no empty last line,
		// and an empty text gives no lines.
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		return lines;
	}

	/**
	 * Length in half-width units: a character beyond ASCII counts 2.
	 */
	public static int countDisplayLength(String text) {
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			// A char below 128 counts 1 and any other char 2, so "ab中" gives 4, and a surrogate
			// pair, being two chars, gives 4.
			n += text.charAt(i) < 128 ? 1 : 2;
		}
		return n;
	}
}
