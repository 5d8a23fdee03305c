/*
 * Base for the reply classes. parseResponse reads the envelope, and subclasses extend it to read
 * Body; parse wraps that call so no exception escapes. toString writes into the shared builder
 * field, which subclasses append to after calling it.
 */
package com.fentenix.pay.mobile.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答: {"CommandID", "RetCode", "ErrorMsg", "SessionID", "Body"}; 返回码只在 retCode, 说明只在 message
 */
public class BaseResponse {
	public int commandId;
	/**
	 * -1 until a parse succeeds, and set back to -1 after any failure inside parse.
	 */
	public int retCode = -1;
	public String message;
	public String sessionId;
	public JSONObject body;
	protected StringBuilder builder;

	public void parseResponse(String s) throws JSONException, ResponseException {
		JSONObject root = new JSONObject(s);
		// The constructor's value is kept when the reply has no CommandID. RetCode is required,
		// and getInt throws if it is absent.
		commandId = root.optInt("CommandID", commandId);
		retCode = root.getInt("RetCode");
		message = root.optString("ErrorMsg", null);
		sessionId = root.optString("SessionID", null);
		body = root.optJSONObject("Body");
	}

	/** 解析失败时返回码为 -1 */
	public final void parse(String s) {
		try {
			parseResponse(s);
		} catch (Exception e) {
			// Fields read before the exception, such as sessionId or body, keep their values; only
			// retCode and message are reset.
			retCode = -1;
			message = null;
		}
	}

	@Override
	public String toString() {
		// A fresh builder is made on each call, so repeated toString does not pile up text;
		// subclasses rely on this call to create it before they append.
		builder = new StringBuilder();
		builder.append("CommandID:" + commandId);
		builder.append(" RetCode:" + retCode);
		builder.append(" ErrorMsg:" + message);
		return builder.toString();
	}
}
