package com.fentenix.net;

/**
 * 连接方式: KIND_ONE 未定, KIND_TWO 直连, KIND_THREE 经网关(x-online-host)
 */
public final class HttpUtil {
	public enum Kind {
		KIND_ONE, KIND_TWO, KIND_THREE
	}

	/** 网关地址, 没有设置时不经网关 */
	public static final class Endpoint {
		public static final Endpoint DEFAULT = new Endpoint();
		/**
		 * Volatile, so a host set on one thread is seen by the others.
		 */
		private volatile String host;

		public String getHost() {
			return host;
		}
	}
}
