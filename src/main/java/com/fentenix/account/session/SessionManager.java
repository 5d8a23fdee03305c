/*
 * Keeps one shared instance, created when the class loads, whose only job is to hand back the
 * session key that LocalStore holds at the moment of each call.
 */
package com.fentenix.account.session;

import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;

/**
 * 密钥交换得到的会话密钥
 */
public final class SessionManager {
	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	public String getSessionKey() {
		return LocalStore.getInstance().getSessionKey();
	}
}
