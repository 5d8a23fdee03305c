/*
 * Package-private, so only classes in com.fentenix.ui can implement it.
 */
package com.fentenix.ui;

/**
 * 页面自己处理返回键
 */
interface BackAwareView {
	void onBackPressed();
}
