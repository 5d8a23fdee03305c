/*
 * Checked base exception of the fast-pay exceptions, built from a message or from a cause.
 */
package com.fentenix.fastpay.exception;

public class PayException extends Exception {
	public PayException(String message) {
		super(message);
	}

	public PayException(Throwable cause) {
		super(cause);
	}
}
