/*
 * Process-wide singleton for the key index, key, IV, and session key and IV; the setters change
 * only memory. init loads the saved copy from the pay_local preferences. setContext recomputes the
 * check digest and persists all six values. clearMemory and clearCache wipe the two copies
 * separately, so a full reset needs both calls.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 密钥交换得到的密钥序号、密钥、向量与会话密钥; 内存一份, SharedPreferences 一份
 */
public final class LocalStore {
	private static final String PREFS = "pay_local";
	private static LocalStore instance = new LocalStore();

	private Context context;
	/**
	 * -1 means no key; KeyChecker and the DesProxy sequence overloads reject negative indexes.
	 */
	private int keyIndex = -1;
	private String key = "";
	private String iv = "";
	private String sessionKey = "";
	private String sessionIv = "";
	private String check = "";

	private LocalStore() {
	}

	public static LocalStore getInstance() {
		return instance;
	}

	/** 从本地读回上次保存的密钥 */
	public void init(Context c) {
		context = c.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		keyIndex = prefs.getInt("key_index", -1);
		key = prefs.getString("key", "");
		iv = prefs.getString("iv", "");
		sessionKey = prefs.getString("session_key", "");
		sessionIv = prefs.getString("session_iv", "");
		check = prefs.getString("check", "");
	}

	/** 保存当前内存中的密钥 */
	public void setContext(Context c) {
		context = c.getApplicationContext();
		// The check digest covers the five fields saved with it, so changing any of them in memory
		// afterwards makes KeyChecker.isLegal fail until the next save.
		check = checkValue();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("key_index", keyIndex)
				.putString("key", key)
				.putString("iv", iv)
				.putString("session_key", sessionKey)
				.putString("session_iv", sessionIv)
				.putString("check", check)
				.commit();
	}

	public void clearMemory() {
		keyIndex = -1;
		key = "";
		iv = "";
		sessionKey = "";
		sessionIv = "";
		check = "";
	}

	public void clearCache(Context c) {
		c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	String checkValue() {
		// The fields are joined with no separator before hashing, and the index is added as
		// decimal text.
		return DesProxy.digest(keyIndex + key + iv + sessionKey + sessionIv);
	}

	String getCheck() {
		return check;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	public String getIv() {
		return iv;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionIv(String sessionIv) {
		this.sessionIv = sessionIv;
	}

	public String getSessionIv() {
		return sessionIv;
	}
}
