/*
 * Command 37 request that writes the order id, channel, amount, pay type, extra data and flag into
 * the body; null strings are left out by JSONObject.put.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额(币)支付订单
 */
public class CancelRequest extends BaseRequest {
	public String orderId;
	public int channelId;
	public int amount;
	public int payType;
	public String extraData;
	public String flag;

	public CancelRequest() {
		commandId = 37;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("OrderID", orderId);
		body.put("ChannelID", channelId);
		body.put("Amount", amount);
		body.put("PayType", payType);
		body.put("Extra", extraData);
		body.put("Flag", flag);
	}
}
