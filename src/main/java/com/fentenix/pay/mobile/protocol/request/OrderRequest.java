/*
 * Builds the create-order call, command id 35, from public fields that callers assign directly.
 * writeBody copies each field under its wire key, and toString prints only the id, pay type and
 * amount.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单: 第三方渠道(支付宝、财付通、银联、快捷支付)支付前生成交易订单
 */
public class OrderRequest extends BaseRequest {
	/**
	 * There are no setters; null Strings are dropped from the body, while the int fields are
	 * always sent.
	 */
	public String orderId;
	public String orderParams;
	public int amount;
	public int price;
	public int totalAmount;
	public String productDesc;
	public String productName;
	public int payType;
	public String extra;
	public String bindId;
	public String serialNo;

	public OrderRequest() {
		commandId = 35;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("OrderID", orderId);
		body.put("OrderParams", orderParams);
		body.put("Amount", amount);
		body.put("Price", price);
		body.put("TotalAmount", totalAmount);
		body.put("ProductDesc", productDesc);
		body.put("ProductName", productName);
		body.put("PayType", payType);
		body.put("Extra", extra);
		body.put("BindID", bindId);
		body.put("SerialNo", serialNo);
	}

	@Override
	public String toString() {
		// Leaves out params, price and the rest, so the output shows just these three values.
		return "OrderRequest " + orderId + " " + payType + " " + amount;
	}
}
