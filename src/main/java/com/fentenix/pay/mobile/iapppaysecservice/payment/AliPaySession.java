/*
 * Static fields, so only one pending order is held, and the next one overwrites it.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

/**
 * 正在进行的第三方支付订单, 供外部支付页面返回时使用
 */
public final class AliPaySession {
    public static String orderId;
    public static int amount;
    public static boolean useDefaultChannel;
}
