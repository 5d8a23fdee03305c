/*
 * Requests the FAQ list under command id 19 and adds no body fields of its own.
 */
package com.fentenix.pay.mobile.protocol.request;

/**
 * 取客服中心常见问题
 */
public class FaqRequest extends BaseRequest {
	public FaqRequest() {
		commandId = 19;
	}
}
