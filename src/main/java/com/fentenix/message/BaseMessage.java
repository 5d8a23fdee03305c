package com.fentenix.message;

/**
 * Fields shared by the terminal messages.
 */
public class BaseMessage {
	/**
	 * Public fields with no checks; msgType stays 0 and terminalId null until set.
	 */
	public int msgType;
	public String terminalId;
}
