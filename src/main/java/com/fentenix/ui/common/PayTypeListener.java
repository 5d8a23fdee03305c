/*
 * A single method with no arguments, which Page.onShow calls when set.
 */
package com.fentenix.ui.common;

/**
 * 页面重新显示时刷新支付方式
 */
public interface PayTypeListener {
	void refresh();
}
