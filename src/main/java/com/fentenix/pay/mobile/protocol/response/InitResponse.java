/*
 * Parses the key-exchange reply; on retCode 0, both SessionKey and SessionIV must be present.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ResponseException;

import org.json.JSONException;

/**
 * 密钥交换应答: 会话密钥与向量
 */
public class InitResponse extends BaseResponse {
	public String sessionKey;
	public String sessionIv;

	public InitResponse() {
		commandId = 0x8301;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			// getString throws when a key is missing, unlike the opt readers, so a reply lacking
			// either value fails the whole parse and parse reports retCode -1. sessionKey may
			// already be set if SessionIV is the one missing.
			sessionKey = body.getString("SessionKey");
			sessionIv = body.getString("SessionIV");
		}
	}
}
