/*
 * Builds the about page. It inflates its layout into this LinearLayout, sets a fixed version
 * label, and wires the shared title bar so its back action returns to the previous page.
 */
package com.fentenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.ui.res.DialogStrings;
import com.fentenix.ui.widget.TitleBar;

public class AboutView extends LinearLayout {
	public AboutView(Context context) {
		this(context, null);
	}

	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(lp);

		// Layout and view ids are looked up through DialogStrings by name. Inflating into this
		// makes the layout's views children of the page, so the findViewById calls below can reach
		// them.
		LayoutInflater.from(context).inflate(
				DialogStrings.getLayoutId(context, "aipay_about_layout"), this);

		TextView tv = (TextView) findViewById(DialogStrings.getId(context,
				"tv_version_aipay"));

		tv.setText("acme3.2.75");

		TitleBar titlebar = new TitleBar(context, findViewById(DialogStrings
				.getId(context, "v_title_aipay")));
		titlebar.setBackListener(new AboutClickListener(this));
		titlebar.setTitle(DialogStrings.getString(context, "aipay_about"));
	}

}
