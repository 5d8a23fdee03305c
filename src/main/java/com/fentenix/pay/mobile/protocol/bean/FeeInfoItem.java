/*
 * One label and value pair, both plain strings.
 */
package com.fentenix.pay.mobile.protocol.bean;

/**
 * 资费公告一行
 */
public class FeeInfoItem {
	public String label;
	public String value;
}
