/*
 * Keeps a session group id, a dashless random UUID set by init or newSession and emptied by clear.
 * Each event is written to the log with that id through Logger instead of being sent anywhere.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.util.Map;
import java.util.UUID;

/**
 * 事件统计; 统计服务器不可用, 只写日志
 */
public final class Analytics {
	private static String groupId = "";

	public static void init() {
		newSession();
	}

	public static void newSession() {
		groupId = UUID.randomUUID().toString().replace("-", "");
	}

	public static void clear() {
		groupId = "";
	}

	public static String getGroupId() {
		return groupId;
	}

	public static void onEvent(String eventId, Map info) {
		Logger.log("Analytics", groupId, eventId + (info == null ? "" : " " + info));
	}
}
