/*
 * Mutable public-field bean with no checks; numbers start at 0 and strings at null.
 */
package com.fentenix.pay.mobile.protocol.bean;

/**
 * 计费点: 编号、名称、渠道模式与默认支付方式, 计费类型与单价(分), 及所属订单
 */
public class FeeConfig {
	public int id;
	public String name;
	public int mode;
	public int defaultType;
	public int feeType;
	public int fee;
	public String orderId;
}
