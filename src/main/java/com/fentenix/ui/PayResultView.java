/*
 * Builds a vertical page from a success flag and an optional channel: one line of text, and a back
 * button that pops the host's page stack to its root.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.pay.mobile.protocol.bean.PayChannel;

/**
 * 支付结果页(消息 3): 结果与渠道名, “返回”回到收银台
 */
final class PayResultView extends LinearLayout {
	PayResultView(Activity activity, final PageHost host, boolean success, PayChannel channel) {
		super(activity);
		setOrientation(VERTICAL);
		TextView text = new TextView(activity);
		// A null channel leaves only the result words, still with their leading space.
		text.setText((channel == null ? "" : channel.name) + (success ? " 支付成功" : " 支付失败"));
		addView(text);
		Button back = new Button(activity);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.popToRoot();
			}
		});
		addView(back);
	}
}
