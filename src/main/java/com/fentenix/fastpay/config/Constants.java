package com.fentenix.fastpay.config;

/**
 * Settings of the fast-pay library.
 */
public final class Constants {
	/** Key that requests and replies are signed with; set by the caller from the session it holds. */
	public static String sessionKey;
}
