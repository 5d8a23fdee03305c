/*
 * Network fallback counts as on exactly while the default HttpUtil endpoint has a non-null host.
 */
package com.fentenix.config;

import com.fentenix.net.HttpUtil;

public final class Settings {
	public static final class Network {
		/** 设置了网关时, 直连失败后改经网关 */
		public static boolean isFallbackEnabled() {
			return HttpUtil.Endpoint.DEFAULT.getHost() != null;
		}
	}
}
