/*
 * Queries the payment result of one order under command id 38; the order id is fixed at
 * construction and sent as OrderID.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单支付结果
 */
public class OrderRequest2 extends BaseRequest {
	private final String orderId;

	public OrderRequest2(String orderId) {
		commandId = 38;
		this.orderId = orderId;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// A null orderId leaves the body without OrderID.
		body.put("OrderID", orderId);
	}
}
