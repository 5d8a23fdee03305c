/*
 * Reply to balance payment, command id 0x8025, that parses only the base envelope.
 */
package com.fentenix.pay.mobile.response;

/**
 * 余额支付应答
 */
public final class CancelResponse extends BaseResponse {
	public CancelResponse() {
		commandId = 0x8025;
	}
}
