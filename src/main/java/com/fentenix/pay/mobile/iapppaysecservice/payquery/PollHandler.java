/*
 * Handler that, on message 2, has PayResultPoller run the next order query with the poller's
 * current request and task; other messages are ignored.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.os.Handler;
import android.os.Message;

/**
 * 消息 2: 发出下一次订单查询
 */
final class PollHandler extends Handler {
	final PayResultPoller poller;

	PollHandler(PayResultPoller poller) {
		this.poller = poller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			PayResultPoller.queryIfActive(poller, poller.queryRequest, poller.queryTask);
		}
	}
}
