/*
 * Parses the authentication reply; on retCode 0 it reads the start time, counter, user name and
 * UserDC value from Body.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ResponseException;

import org.json.JSONException;

/**
 * 用户认证应答
 */
public class UserAuthResponse extends BaseResponse {
	public long startTime;
	public int counter;
	public String userName;
	public String encryptUserDc;

	public UserAuthResponse() {
		commandId = 0x8005;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			// Missing numbers read as 0 and missing strings as null, so a 0 here can mean either a
			// real 0 or an absent field.
			startTime = body.optLong("StartTime");
			counter = body.optInt("Counter");
			userName = body.optString("UserName", null);
			encryptUserDc = body.optString("UserDC", null);
		}
	}
}
