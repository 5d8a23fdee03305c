/*
 * Three strings written into the begin-session body as Type, Status and Version.
 */
package com.fentenix.pay.mobile.protocol.bean;

/**
 * 建立会话时的终端参数
 */
public class SessionParams {
	public String type;
	public String status;
	public String version;
}
