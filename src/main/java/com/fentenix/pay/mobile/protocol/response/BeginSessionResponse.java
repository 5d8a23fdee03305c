/*
 * Parses the session-start reply. The base parse fills the envelope first; then, on a zero
 * retCode, token, user id and config version are read from Body.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ResponseException;

import org.json.JSONException;

/**
 * 建立会话应答
 */
public class BeginSessionResponse extends BaseResponse {
	public String tokenId;
	public String userId;
	public String configVersion;

	public BeginSessionResponse() {
		// Kept as the default when the reply carries no CommandID; 0x8001 is 0x8000 + 1.
		commandId = 0x8001;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		// A nonzero retCode leaves all three fields null. A zero code with no Body throws, which
		// parse turns into retCode -1.
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			tokenId = body.optString("TokenID", null);
			userId = body.optString("UserID", null);
			configVersion = body.optString("CfgVersion", null);
		}
	}
}
