/*
 * Parses the card payment reply, command id 0x8024, keeping only Body.OrderID on retCode 0; a
 * missing id becomes "".
 */
package com.fentenix.pay.mobile.response;

import org.json.JSONException;

/**
 * 充值卡支付应答
 */
public final class PaymentResponse extends BaseResponse {
	public String orderId;

	public PaymentResponse() {
		commandId = 0x8024;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			orderId = body.optString("OrderID", "");
		}
	}
}
