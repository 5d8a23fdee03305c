/*
 * Gives device details through a lazily created shared instance: a "model|SDK level" string, plus
 * a static pass-through to DeviceInfoUtils for the device id.
 */
package com.fentenix.device;

import android.app.Activity;
import android.os.Build;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;

/**
 * 终端信息
 */
public final class DeviceInfo {
	private static DeviceInfo instance;

	private DeviceInfo() {
	}

	/**
	 * Synchronized so that two threads calling first at the same moment still create only one
	 * instance.
	 */
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public static String getDeviceId(Activity activity) {
		return DeviceInfoUtils.getDeviceId(activity);
	}

	/** 机型与系统版本 */
	public String getSessionInfo(Activity activity) {
		return Build.MODEL + "|" + Build.VERSION.SDK_INT;
	}
}
