/*
 * Response for command 0x8006. After the base parse, it copies five optional user fields from the
 * JSON body when retCode is 0, and toString appends them to the base description.
 */
package com.fentenix.pay.mobile.response;

import org.json.JSONException;

public final class UserInfoResponse extends BaseResponse {
	public String userId;
	public String userDc;
	public int ifGetMsisdn;
	public String channelInfo;
	public String exAccountId;

	public UserInfoResponse() {
		commandId = 0x8006;
	}

	@Override
	public final void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		// Fields that are absent or JSON null keep their defaults: null, or 0 for ifGetMsisdn. A
		// zero retCode with no body throws ResponseException.
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			if (!body.isNull("UserID"))
				userId = body.getString("UserID");
			if (!body.isNull("UserDC"))
				userDc = body.getString("UserDC");
			if (!body.isNull("IfGetMsisdn"))
				ifGetMsisdn = body.getInt("IfGetMsisdn");
			if (!body.isNull("ChannelInfo"))
				channelInfo = body.getString("ChannelInfo");
			if (!body.isNull("ExAccountID"))
				exAccountId = body.getString("ExAccountID");
		}
	}

	@Override
	public final String toString() {
		// The value super.toString returns is discarded; only builder's contents are returned.
		super.toString();
		builder.append(" UserID:" + userId);
		builder.append(" UserDC:" + userDc);
		builder.append(" IfGetMsisdn:" + ifGetMsisdn);
		builder.append(" ChannelInfo:" + channelInfo);
		builder.append(" ExAccountID:" + exAccountId);
		return builder.toString();
	}
}
