package com.fentenix.fastpay.task.callback;

/**
 * Receives the one result of a fast-pay command.
 */
public interface TaskCallback {
	/**
	 * Called in place of onSuccess, with the failure's code and message.
	 */
	void onError(int code, String message);

	void onSuccess(Object result);
}
