/*
 * Starts a one-click payment. It builds an OrderRequest from the constructor values and submits it
 * through PaymentLauncher. PayResultListener then either passes the returned payData to PayUtil or
 * shows an error dialog. The package-private fields are what the listener classes read to fill
 * each PayMessage.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.fastpay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.fentenix.pay.mobile.protocol.request.OrderRequest;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

/**
 * 快捷支付处理类
 * */
public final class FastPay {
	Activity activity;
	boolean autoLogin;
	private String sessionToken;
	String orderId;
	private int amount;
	private String productDesc;
	int payType;
	private String bindId;
	Handler handler;
	
	/**
	 * 构造器方法，主要为成员变量赋值
	 * */
	public FastPay(Activity act, boolean alg, String body, int amnt, String orderId, 
			String sessionToken, int payType, String bindId, Handler hndlr) {
		this.activity = act;
		this.autoLogin = alg;
		this.sessionToken = sessionToken;
		this.orderId = orderId;
		this.amount = amnt;
		this.productDesc = body;
		this.payType = payType;
		this.bindId=bindId;
		this.handler = hndlr;
	}
	
	/**
	 * 启动支付流程，封装支付请求并提交下单
	 * */
	public final void startPay() {
		Logger.log("Entry fastpay");
		OrderRequest requestData = new OrderRequest();
		// orderId is sent on both paths; sessionToken is added as orderParams only when autoLogin
		// is false.
		if (autoLogin) {
			requestData.orderId = orderId;
		} else {
			requestData.orderId = orderId;
			requestData.orderParams = sessionToken;
		}
		// amount fills both the amount and the price fields.
		requestData.amount = amount;
		requestData.productDesc = productDesc;
		requestData.price = amount;
		requestData.payType = payType;
		// bindId is only sent when it is non-null and non-empty.
		if(!TextUtils.isEmpty(bindId)){
			Logger.log("fastpay_bindID" + bindId);
			requestData.bindId = bindId;
		}
		PaymentLauncher pl = new PaymentLauncher();
		pl.createOrder(activity, autoLogin, requestData, new PayResultListener(this));
	}
}
