package com.fentenix.fastpay.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a fast-pay command: code 0 is success, any other code comes with the server's message.
 */
public class PayResponse {
	public int code;
	public String message;

	public void parse(JSONObject json) throws JSONException {
		// "code" is required and throws JSONException if absent. "message" becomes "" when
		// missing.
		code = json.getInt("code");
		message = json.optString("message");
	}

	@Override
	public String toString() {
		return "PayResponse [code=" + code + ", message=" + message + "]";
	}
}
