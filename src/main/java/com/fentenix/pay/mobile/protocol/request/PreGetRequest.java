/*
 * Ends the session with command id 7 and adds no body fields of its own.
 */
package com.fentenix.pay.mobile.protocol.request;

/**
 * 结束会话
 */
public class PreGetRequest extends BaseRequest {
	public PreGetRequest() {
		commandId = 7;
	}
}
