/*
 * Holds a user name and a password string as public fields.
 */
package com.fentenix.pay.mobile.protocol.bean;

/**
 * 注册信息, 密码已加密
 */
public class RegisterInfo {
	public String userName;
	public String password;
}
