/*
 * Holds app-wide static display and distribution settings. init reads the screen size once,
 * derives scale factors against a 480x800 base, and reads a channel string, an id and an operator
 * code through AppUtils. Until init runs, every factor stays 1.
 */
package fish.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关参数设定
 */
public final class ScreenConfig {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static boolean initialized = false;
	public static float widthScale = 1.0f;
	public static float heightScale = 1.0f;
	public static float fontScale = 1.0f;
	public static float aspectScale = 1.0f;
	public static String channel = "";
	public static int pandaId = 0;
	public static int deviceType = 0;
	public static boolean isMmChannel = false;

	// 初始化函数
	public static void init(Activity activity) {
		// initialized is set inside setScreenSize, so a second init skips the metadata reads as
		// well as the size.
		if (!initialized) {
			// 获取屏幕大小信息
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			Logger.logInfo("PandaUtil", "手机屏幕分辨率:"
					+ displayMetrics.widthPixels + "*"
					+ displayMetrics.heightPixels);
			setScreenSize(displayMetrics.widthPixels,
					displayMetrics.heightPixels);

			channel = AppUtils.getMetaData(activity, "UMENG_CHANNEL");
			pandaId = AppUtils.getMetaInt(activity, "PANDAID");

			deviceType = AppUtils.getOperator(activity);
			if (deviceType == 1) {
				// isMmChannel becomes true only when the operator code is 1 and the channel is
				// exactly "mm".
				if (channel.equals("mm")) {
					isMmChannel = true;
				}
			}

		}

	}

	// 设置屏幕大小
	private static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		if (!initialized) {
			Logger.logInfo("PandaUtil", "wfactor=" + widthScale);
			Logger.logInfo("PandaUtil", "hfactor=" + heightScale);
			// On 720x1280 the factors are 1.5 and 1.6; aspectScale divides by 0.6 (480/800), so it
			// is 1 at the base shape and 0.5625/0.6=0.9375 here.
			widthScale = (float) width / 480;
			heightScale = (float) height / 800;
			aspectScale = (float) width * 1.0f / (float) height / 0.6F;
			initialized = true;
			Logger.logInfo("PandaUtil", "wfactor=" + widthScale);
			Logger.logInfo("PandaUtil", "hfactor=" + heightScale);
			Logger.logInfo("PandaUtil", "zfactor=" + aspectScale);
		}

	}

}
