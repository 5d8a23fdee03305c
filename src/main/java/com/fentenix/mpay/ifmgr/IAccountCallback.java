/*
 * Implemented by the caller, which receives a return code and the user name.
 */
package com.fentenix.mpay.ifmgr;

/**
 * 账号操作结果回调
 */
public interface IAccountCallback {
	void onCallBack(int retCode, String userName);
}
