package com.fentenix.mpay.ifmgr;

/**
 * 支付结果回调: 1001 成功, 1002 失败, 1003 取消
 */
public interface IPayResultCallback {
	/**
	 * resultCode uses the codes above. The two strings come with that result.
	 */
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
