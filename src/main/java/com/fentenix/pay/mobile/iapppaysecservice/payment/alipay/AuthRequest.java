/*
 * cancel only stops delivery of the result; AlixPay.pay itself keeps running to its end. The flag
 * is volatile so the worker thread sees a cancel made on another thread.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.AlixPay;

/**
 * 调起支付宝安全支付服务; 结果串(resultStatus={..};memo={..};result={..})以消息 2 交给 handler
 */
public final class AuthRequest {
	private volatile boolean cancelled;

	public void start(final String payData, final Handler handler, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				String result = AlixPay.pay(activity, payData);
				if (!cancelled) {
					Message msg = handler.obtainMessage(2, result);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}
}
