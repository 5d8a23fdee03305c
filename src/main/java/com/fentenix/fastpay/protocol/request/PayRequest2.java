/*
 * Holds the order id of a fast-pay command and serializes it as a JSON object with the single key
 * "orderid".
 */
package com.fentenix.fastpay.protocol.request;

import com.fentenix.fastpay.exception.PayException;
import com.fentenix.fastpay.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a fast-pay command about one order.
 */
public class PayRequest2 {
	public String orderId;

	public String toJsonString() throws JSONException, PayException {
		// A null or empty id throws before any JSON is built, so no body with an empty orderid is
		// produced.
		if (StringUtils.isEmpty(orderId)) {
			throw new PayException("orderid is empty");
		}
		JSONObject result = new JSONObject();
		result.put("orderid", orderId);
		return result.toString();
	}

	@Override
	public String toString() {
		return "PayRequest2 [orderid=" + orderId + "]";
	}
}
