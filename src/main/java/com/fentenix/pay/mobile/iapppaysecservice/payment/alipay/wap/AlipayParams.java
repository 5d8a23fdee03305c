/*
 * Mutable static partner settings, empty except for the utf-8 charset and MD5 sign type;
 * UrlBuilder reads inputCharset and md5Key.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.wap;

/**
 * 支付宝 WAP 支付的合作方参数, 取自服务器配置
 */
public final class AlipayParams {
	public static String partner = "";
	public static String inputCharset = "utf-8";
	public static String signType = "MD5";
	public static String publicKey = "";
	public static String privateKey = "";
	public static String md5Key = "";
}
