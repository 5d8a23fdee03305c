/*
 * Like IAccountCallback, with an extra long argument for the login time.
 */
package com.fentenix.mpay.ifmgr;

/**
 * 账号操作结果回调, 带登录时间
 */
public interface IAccountExCallback {
	void onCallBack(int retCode, String userName, long loginTime);
}
