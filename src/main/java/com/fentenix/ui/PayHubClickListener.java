/*
 * Routes each click on the pay hub by which view was tapped. The more row moves every hidden pay
 * type into the visible list, hides itself and refreshes. The notice close button hides the
 * notice. The fee row toggles the fee detail. Any other view logs an event and posts a message to
 * the page host's handler.
 */
package com.fentenix.ui;

import android.os.Message;
import android.view.View;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.ui.res.DialogStrings;

/**
 * 收银台上的点击: 更多支付方式、关闭公告、资费明细, 标题栏右侧按钮进充值中心(消息 7)
 */
final class PayHubClickListener implements View.OnClickListener {
	final PayHubView hub;

	PayHubClickListener(PayHubView hub) {
		this.hub = hub;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The more row is matched by identity before any id lookup, so it works whatever its id
		// is.
		if (v == hub.moreView) {
			hub.visibleTypes.addAll(hub.hiddenTypes);
			hub.hiddenTypes.clear();
			hub.moreView.setVisibility(View.GONE);
			hub.refresh();
		} else if (id != View.NO_ID && id == DialogStrings.getId(hub.context, "iv_notice_del_aipay")) {
			hub.noticeLayout.setVisibility(View.GONE);
		} else if (id != View.NO_ID && id == DialogStrings.getId(hub.context, "ll_feeinfo_aipay")) {
			if (hub.feeInfoLayout != null) {
				hub.feeInfoLayout.setVisibility(hub.feeInfoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		} else {
			// Every view not matched above ends here, so a new clickable view given this listener
			// must be matched earlier or it will post this message.
			Analytics.onEvent("24200", null);
			Message message = PageHost.getInstance().getHandler().obtainMessage();
			message.what = 7;
			message.arg1 = 0;
			PageHost.getInstance().sendToHandler(message);
		}
	}
}
