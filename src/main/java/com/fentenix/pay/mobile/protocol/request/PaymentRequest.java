/*
 * Sends a card payment or top-up under command id 36 from ten public fields, written one to one
 * from ChannelID through PayInfo.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡支付/充值, 卡密已加密
 */
public class PaymentRequest extends BaseRequest {
	public String channelId;
	public int payType;
	public String cardId;
	public String cardPassword;
	public String cardType;
	public int cardDenomination;
	public int amount;
	public String orderId;
	public String extra;
	public String payInfo;

	public PaymentRequest() {
		commandId = 36;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("ChannelID", channelId);
		body.put("PayType", payType);
		body.put("CardID", cardId);
		// Sent exactly as the caller stored it; this class transforms none of the fields.
		body.put("CardPwd", cardPassword);
		body.put("CardType", cardType);
		body.put("CardDeno", cardDenomination);
		body.put("Amount", amount);
		body.put("OrderID", orderId);
		body.put("Extra", extra);
		body.put("PayInfo", payInfo);
	}
}
