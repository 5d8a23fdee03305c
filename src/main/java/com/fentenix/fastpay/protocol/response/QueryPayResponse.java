package com.fentenix.fastpay.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a pay result query: besides the code, the order's status letter ("W" while it is pending).
 */
public class QueryPayResponse extends PayResponse {
	public String status;

	@Override
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		// "status" becomes an empty string when absent.
		status = json.optString("status");
	}

	@Override
	public String toString() {
		return "QueryPayResponse [code=" + code + ", message=" + message + ", status=" + status + "]";
	}
}
