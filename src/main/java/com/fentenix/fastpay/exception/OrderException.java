/*
 * A PayException subtype that is built only from a message text.
 */
package com.fentenix.fastpay.exception;

public class OrderException extends PayException {
	public OrderException(String message) {
		super(message);
	}
}
