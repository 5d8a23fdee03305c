/*
 * Plain mutable holder; PayResultHandler passes payType, direct, resultCode, orderId and payFlag
 * on from it.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

/**
 * 渠道支付结果, 随消息 9999 交给 PayResultHandler
 */
public class PayMessage {
    public int payType;
    public String orderId;
    public int resultCode;
    /** 成功时是否须向服务器查询订单结果 */
    public boolean payFlag;
    /** 充值(而非购买) */
    public boolean direct;
    public String orderToken;
}
