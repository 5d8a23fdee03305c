package com.fentenix.pay.mobile.iapppaysecservice.payment;

/**
 * 支付最终结果: 1001 成功, 1002 失败, 1003 取消, 1004 退出, 10032 未完成
 */
public interface PayNotifier {
    /**
     * balance comes with the result; a cancel reports it as 0.
     */
    void onPayResult(int resultCode, String orderId, int balance);
}
