/*
 * Adds a back button, a title and an image button to the given container, in that order. The title
 * takes the spare width. Both buttons start hidden and show only once their listener is set.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: 返回按钮、标题、右侧按钮, 放进布局中的标题栏容器
 */
public final class TitleBar {
	private final Button backButton;
	private final TextView titleView;
	private final ImageButton rightButton;

	public TitleBar(Context context, View bar) {
		// The bar must be a ViewGroup or this cast throws.
		ViewGroup group = (ViewGroup) bar;
		backButton = new Button(context);
		backButton.setText("返回");
		backButton.setVisibility(View.GONE);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		rightButton = new ImageButton(context);
		rightButton.setVisibility(View.GONE);
		group.addView(backButton);
		// Width 0 with weight 1 lets the title fill whatever the buttons leave, which works when
		// the container is a LinearLayout.
		group.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		group.addView(rightButton);
	}

	/** 收银台标题 */
	public void init() {
		titleView.setText("收银台");
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setBackListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
		backButton.setVisibility(View.VISIBLE);
	}

	public void setRightButton(int drawableId, View.OnClickListener listener) {
		rightButton.setImageResource(drawableId);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
	}

}
