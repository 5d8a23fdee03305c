/*
 * Reads device identifiers and connectivity through Android system services, turning a missing
 * service or a thrown exception, such as a denied phone-state permission, into null or false.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 设备信息与网络状态
 */
public final class DeviceInfoUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the service is unavailable or the active network is absent or not
		// connected.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 有 SD 卡时账号缓存存在 SD 卡上 */
	public static boolean useExternalStorage() {
		// True only when external storage is mounted read-write; read-only media gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** IMSI */
	public static String getPrimaryId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSecondaryId(Context context) {
		return getImei(context);
	}

	/** 设备号: IMEI, 没有时用 ANDROID_ID */
	public static String getDeviceId(Context context) {
		// Falls back to ANDROID_ID when the IMEI is null or empty, and to "" when both are
		// missing, so the result is never null.
		String id = getImei(context);
		if (StringUtils.isEmpty(id)) {
			id = getAndroidId(context);
		}
		return id == null ? "" : id;
	}

	/** 支付结果提示 */
	public static void pushPayResult(Activity activity, String msg) {
		// A null activity or an empty message shows nothing.
		if (activity != null && !StringUtils.isEmpty(msg)) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
