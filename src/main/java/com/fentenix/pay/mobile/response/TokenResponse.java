/*
 * Parses the top-up channel list through ChargeResponse.readChannels on retCode 0, and records how
 * many channels came back.
 */
package com.fentenix.pay.mobile.response;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 充值渠道列表应答
 */
public final class TokenResponse extends BaseResponse {
	public ArrayList payChannels;
	public int channelCount;

	public TokenResponse() {
		commandId = 0x8022;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			payChannels = ChargeResponse.readChannels(body.optJSONArray("PayChannels"));
			// On success this is 0 for a missing array. On a nonzero retCode, payChannels stays
			// null and the count stays 0.
			channelCount = payChannels.size();
		}
	}
}
