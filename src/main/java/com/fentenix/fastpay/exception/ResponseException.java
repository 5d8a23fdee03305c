/*
 * A PayException subtype built only from a message, so a catch can tell it apart from the others.
 */
package com.fentenix.fastpay.exception;

public class ResponseException extends PayException {
	public ResponseException(String message) {
		super(message);
	}
}
