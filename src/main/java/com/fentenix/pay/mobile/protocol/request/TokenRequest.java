/*
 * Requests the top-up channel list with command id 34 and adds no body fields of its own.
 */
package com.fentenix.pay.mobile.protocol.request;

/**
 * 取充值渠道列表
 */
public class TokenRequest extends BaseRequest {
	public TokenRequest() {
		commandId = 34;
	}
}
