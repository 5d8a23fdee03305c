package com.fentenix.pay.mobile.iapppaysecservice.payquery;

/**
 * 请求结果回调, result 为对应的应答
 */
public interface PayCallback {
	/**
	 * result is typed Object, so each receiver casts it to the response its request expects.
	 */
	void onResult(Object result);
}
