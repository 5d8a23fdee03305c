/*
 * Holds public string fields only; totalFee is kept as text, not as a number.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

/**
 * 支付宝订单的商品名、描述与金额(元)
 */
public class AliPayParams {
	public String subject;
	public String body;
	public String totalFee;
}
