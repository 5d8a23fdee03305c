/*
 * Accepts the stored keys only when the index is non-negative, all four strings are non-empty, and
 * a freshly computed digest equals the saved check value.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

/**
 * 本地密钥是否可用: 各项齐全且与保存时的校验值一致; 否则须重新密钥交换
 */
public final class KeyChecker {
	public static boolean isLegal() {
		LocalStore store = LocalStore.getInstance();
		if (store.getKeyIndex() < 0 || StringUtils.isEmpty(store.getKey()) || StringUtils.isEmpty(store.getIv())
				|| StringUtils.isEmpty(store.getSessionKey()) || StringUtils.isEmpty(store.getSessionIv())) {
			return false;
		}
		return store.checkValue().equals(store.getCheck());
	}
}
