package com.fentenix.pay.mobile.protocol.bean;

/**
 * 批价明细一项, value 以分计
 */
public class ChargeItem {
	/**
	 * Value is in fen, so 150 shows as 1.50 through FlagProvider.formatAmount.
	 */
	public int value;
}
