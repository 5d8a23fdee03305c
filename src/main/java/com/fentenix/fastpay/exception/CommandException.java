/*
 * A PayException built only from a message, so a catch can tell it apart from the other subtypes.
 */
package com.fentenix.fastpay.exception;

public class CommandException extends PayException {
	public CommandException(String message) {
		super(message);
	}
}
