/*
 * Implementers learn that loading ended but get no data or status.
 */
package com.fentenix.ui.common;

/**
 * 充值渠道列表已取回(成功或失败)
 */
public interface Callback {
	void onPayTypesLoaded();
}
