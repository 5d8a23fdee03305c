/*
 * Reply to the session end, command id 0x8007 (0x8000 + 7); only the base envelope is parsed.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.response.BaseResponse;

/**
 * 结束会话应答
 */
public class PreGetResponse extends BaseResponse {
	public PreGetResponse() {
		commandId = 0x8007;
	}
}
