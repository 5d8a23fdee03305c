/*
 * Parses the create-order reply into order id, payment data and token, each defaulting to "", and
 * adds OrderID to the base toString.
 */
package com.fentenix.pay.mobile.response;

import org.json.JSONException;

/**
 * 下单应答: 订单号、交给第三方渠道的支付数据与令牌
 */
public final class PayResponse extends BaseResponse {
	public String orderId;
	public String payData;
	public String token;

	public PayResponse() {
		commandId = 0x8023;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			orderId = body.optString("OrderID", "");
			payData = body.optString("PayData", "");
			token = body.optString("Token", "");
		}
	}

	@Override
	public String toString() {
		// Called for its side effect: it resets builder with the base fields, and the append below
		// extends that same builder.
		super.toString();
		builder.append(" OrderID:" + orderId);
		return builder.toString();
	}
}
