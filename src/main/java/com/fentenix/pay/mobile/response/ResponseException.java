/*
 * Checked exception the reply parsers throw when retCode is 0 but Body is missing.
 */
package com.fentenix.pay.mobile.response;

public class ResponseException extends Exception {
	public ResponseException(String msg) {
		super(msg);
	}
}
