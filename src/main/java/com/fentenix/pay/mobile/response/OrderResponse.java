/*
 * Parses the order-query reply; on retCode 0 it reads the status, balance and status message.
 */
package com.fentenix.pay.mobile.response;

import org.json.JSONException;

/**
 * 订单结果: queryStatus 0/99 处理中, 1 成功, 317 签名校验失败, 其他失败
 */
public final class OrderResponse extends BaseResponse {
	public int queryStatus;
	public int balance;
	public String statusMessage;

	public OrderResponse() {
		commandId = 0x8026;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			// An absent QueryStatus reads as 0, which the class comment counts as still in
			// progress.
			queryStatus = body.optInt("QueryStatus");
			balance = body.optInt("Balance");
			statusMessage = body.optString("StatusMessage", "");
		}
	}
}
