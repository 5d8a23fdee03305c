/*
 * Serializes a request to JSON with command, sequence and token headers, writing a null token as
 * "". Subclasses add fields by overriding writeBody, which fills the Body object before it is
 * attached.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求: {"CommandID", "SeqID", "TokenID", "Body"}
 */
public class BaseRequest {
	public int commandId;
	public String token = "";
	public int seqId;

	public String serialize() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("CommandID", commandId);
		root.put("SeqID", seqId);
		root.put("TokenID", token == null ? "" : token);
		JSONObject body = new JSONObject();
		writeBody(body);
		root.put("Body", body);
		return root.toString();
	}

	protected void writeBody(JSONObject body) throws JSONException {
	}
}
