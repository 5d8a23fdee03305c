/*
 * IPayCallBack passed to PayUtil.pay. Each of its three callbacks dispatches, inline, a PayMessage
 * with what 9999 to FastPay.handler: paycancel reports 1003, payfailed 10032 and paysucess 1001.
 * orderId comes from the order response captured at construction, and orderToken from
 * FastPay.orderId.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.fastpay;

import android.os.Message;

import com.fentenix.oneclickpay.IPayCallBack;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.PayResponse;

/**
 * 快捷支付中心支付result返回处理类
 * */
final class PayCancelCallback implements IPayCallBack {
	/**
	 * The order-creation response whose orderId goes into every message.
	 */
	final PayResponse request;
	final PayResultListener outer;

	PayCancelCallback(PayResultListener payResultListener, PayResponse respData) {
		this.outer = payResultListener;
		this.request = respData;
	}

	/*
	 * 快捷支付取消
	 * @see com.fentenix.oneclickpay.IPayCallBack#paycancel()
	 */
	@Override
	public final void paycancel() {
		// Only the cancel callback logs an analytics event, 22513.
		Logger.log("一键支付取消");
		Analytics.onEvent("22513", null);
		Message msg = Message.obtain();
		msg.what = 9999;
		PayMessage payResult = new PayMessage();
		payResult.payFlag = true;
		payResult.direct = outer.owner.autoLogin;
		payResult.payType = outer.owner.payType;
		payResult.orderId = request.orderId;
		payResult.orderToken = outer.owner.orderId;
		payResult.resultCode = 1003;
		payResult.payType = outer.owner.payType;
		msg.obj = payResult;
		outer.owner.handler.dispatchMessage(msg);
	}

	/*
	 * 快捷支付失败
	 * @see com.fentenix.oneclickpay.IPayCallBack#payfailed(int, java.lang.String)
	 */
	@Override
	public final void payfailed(int errorCode, String resp) {
		Logger.log("一键支付失败");
		// The PayMessage is the same 10032 message that both error-dialog listeners send.
		Message msg = Message.obtain();
		msg.what = 9999;
		PayMessage payResult = new PayMessage();
		payResult.payFlag = true;
		payResult.direct = outer.owner.autoLogin;
		payResult.payType = outer.owner.payType;
		payResult.orderId = request.orderId;
		payResult.orderToken = outer.owner.orderId;
		payResult.resultCode = 10032;
		payResult.payType = outer.owner.payType;
		msg.obj = payResult;
		outer.owner.handler.dispatchMessage(msg);
	}

	/*
	 * 快捷支付成功
	 * @see com.fentenix.oneclickpay.IPayCallBack#paysucess()
	 */
	@Override
	public final void paysucess() {
		// 1001 is the same resultCode the Alipay paths report on their "9000" and "result=success"
		// outcomes.
		Logger.log("一键支付成功");
		Message msg = Message.obtain();
		msg.what = 9999;
		PayMessage payResult = new PayMessage();
		payResult.payFlag = true;
		payResult.direct = outer.owner.autoLogin;
		payResult.payType = outer.owner.payType;
		payResult.orderId = request.orderId;
		payResult.orderToken = outer.owner.orderId;
		payResult.resultCode = 1001;
		payResult.payType = outer.owner.payType;
		msg.obj = payResult;
		outer.owner.handler.dispatchMessage(msg);
	}
}
