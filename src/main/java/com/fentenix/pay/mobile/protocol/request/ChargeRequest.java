/*
 * Holds order, product and callback values for a pricing call under command id 33. Callers fill it
 * through the setters before writeBody runs, and writeBody writes them as twelve body keys. Int
 * fields that are never set go out as 0.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批价: 订单信息、计费点与商品
 */
public class ChargeRequest extends BaseRequest {
	private String orderInfo;
	/**
	 * Written into the body under the key WaresID.
	 */
	private int errorCode;
	private String callbackUrl;
	/**
	 * Written into the body under Quantity.
	 */
	private int statusCode;
	/**
	 * Written into the body under Price.
	 */
	private int resultCode;
	private String productName;
	private String productDesc;
	private int payTimes;
	private String userId;
	private String notifyUrl;
	private String extraInfo;
	private String encryptedDeviceId;

	public ChargeRequest() {
		commandId = 33;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setPayTimes(int payTimes) {
		this.payTimes = payTimes;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setEncryptedDeviceId(String encryptedDeviceId) {
		this.encryptedDeviceId = encryptedDeviceId;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// JSONObject.put with a null value removes the key, so any String field left unset is
		// absent from the body rather than sent as null.
		body.put("OrderInfo", orderInfo);
		body.put("WaresID", errorCode);
		body.put("CallbackUrl", callbackUrl);
		body.put("Quantity", statusCode);
		body.put("Price", resultCode);
		body.put("ProductName", productName);
		body.put("ProductDesc", productDesc);
		body.put("PayTimes", payTimes);
		body.put("UserID", userId);
		body.put("NotifyUrl", notifyUrl);
		body.put("ExtraInfo", extraInfo);
		body.put("DeviceID", encryptedDeviceId);
	}
}
