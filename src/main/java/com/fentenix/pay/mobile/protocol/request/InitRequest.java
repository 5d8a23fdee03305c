/*
 * Checks a new key, then carries it with its id, length, offset, IV and client version under
 * command id 769, writing all seven into the body.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密钥交换: 上报新密钥及其序号, 请求以新密钥签名
 */
public class InitRequest extends BaseRequest {
	/**
	 * Public and not final, unlike the other fields, so it can be read or replaced after
	 * construction; writeBody sends its current value as Key.
	 */
	public String signKey;
	private final String deviceId;
	private final int keyId;
	private final int keyLength;
	private final int keyOffset;
	private final String iv;
	private final String version;

	public InitRequest(String deviceId, int keyId, int keyLength, int keyOffset, String key, String iv,
			String version) throws Exception {
		// Accepts the key only if its length equals keyLength and keyOffset lies in
		// 0..keyLength-1. With keyLength 16 the key needs 16 chars, and offset 15 passes while 16
		// fails.
		if (key == null || iv == null || key.length() != keyLength || keyOffset < 0 || keyOffset >= keyLength) {
			throw new IllegalArgumentException("bad key");
		}
		commandId = 769;
		this.deviceId = deviceId;
		this.keyId = keyId;
		this.keyLength = keyLength;
		this.keyOffset = keyOffset;
		this.signKey = key;
		this.iv = iv;
		this.version = version;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("DeviceID", deviceId);
		body.put("KeyID", keyId);
		body.put("KeyLen", keyLength);
		body.put("Offset", keyOffset);
		body.put("Key", signKey);
		body.put("IV", iv);
		body.put("Version", version);
	}
}
