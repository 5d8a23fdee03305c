/*
 * Command 1 request whose body holds the device id, the encrypted value and a timestamp, plus the
 * terminal parameters when they are set.
 */
package com.fentenix.pay.mobile.protocol.request;

import com.fentenix.pay.mobile.protocol.bean.SessionParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建立会话: 会话号以本地密钥加密上送
 */
public class BeginSessionRequest extends BaseRequest {
	private String deviceId;
	private String encrypted;
	private SessionParams params;
	private long time;

	public BeginSessionRequest() {
		commandId = 1;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

	public void setParams(SessionParams params) {
		this.params = params;
	}

	/** 记下请求时间 */
	public void prepare() {
		// Call before serialize; otherwise Time is written as 0.
		time = System.currentTimeMillis();
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// JSONObject.put with a null value removes the key, so an unset device id or encrypted
		// value is simply left out.
		body.put("DeviceID", deviceId);
		body.put("Encrypted", encrypted);
		body.put("Time", time);
		if (params != null) {
			body.put("Type", params.type);
			body.put("Status", params.status);
			body.put("Version", params.version);
		}
	}
}
