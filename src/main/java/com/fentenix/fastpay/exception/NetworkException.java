/*
 * A PayException that can be built from either a message text or a causing throwable.
 */
package com.fentenix.fastpay.exception;

public class NetworkException extends PayException {
	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
