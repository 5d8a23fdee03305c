/*
 * Holds a view and a title for one page of a stack; onShow calls refresh on the listener when one
 * is set and does nothing otherwise.
 */
package com.fentenix.ui.common;

import android.view.View;

/**
 * 收银台页面栈中的一页; 重新显示时通知其 PayTypeListener 刷新
 */
public class Page {
	public View view;
	public String title;
	private PayTypeListener listener;

	public Page(View view) {
		// The one-argument form gives an empty title, not null.
		this(view, "");
	}

	public Page(View view, String title) {
		this.view = view;
		this.title = title;
	}

	public void setListener(PayTypeListener listener) {
		this.listener = listener;
	}

	public void onShow() {
		if (listener != null) {
			listener.refresh();
		}
	}
}
