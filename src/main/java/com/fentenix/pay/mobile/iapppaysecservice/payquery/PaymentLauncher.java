/*
 * Starts three requests through PaymentManager: payment, cancel and order query. Each one is
 * paired with a response handler that shows a loading text and forwards the result to a
 * PayCallback. Before sending, every start method writes a pay type into AppConfig.width, which
 * ChargeResponseHandler reads for analytics. Each also copies the static pendingExtra into the
 * request when it is not blank. Two helpers derive an integer amount via DecimalUtil from either
 * app-wide config values or a FeeConfig.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payquery;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.pay.mobile.protocol.bean.FeeConfig;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.protocol.request.CancelRequest;
import com.fentenix.pay.mobile.protocol.request.OrderRequest;
import com.fentenix.pay.mobile.protocol.request.PaymentRequest;
import com.fentenix.pay.mobile.iapppaysecservice.PaymentManager;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DecimalUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.proxy.AppConfig;

import java.math.BigDecimal;

public class PaymentLauncher {
	static final String TAG = PaymentLauncher.class.getSimpleName();
	public static int STATUS_OK = 0;
	public static int STATUS_RETRY = 1;
	/**
	 * Shared static value. A start method copies it into its request only when
	 * FlagProvider.isBlank says it is not blank.
	 */
	public static String pendingExtra = "";

	/**
	 * feeType 0 pairs AppConfig.resultCode with statusCode, and any other type pairs feeInfo.fee
	 * with statusCode. Any exception returns -1, so a caller sees -1 only on failure and never 0.
	 */
	public static int verifyOrder(FeeConfig feeInfo) {
		int value;
		if (feeInfo.feeType == 0) {
			try {
				value = DecimalUtil.calculate(String.valueOf(AppConfig.getInstance().resultCode),
						String.valueOf(AppConfig.getInstance().statusCode)).intValue();
			} catch (Exception ex) {
				return -1;
			}
		} else {
			try {
				value = DecimalUtil.calculate(String.valueOf(feeInfo.fee),
						String.valueOf(AppConfig.getInstance().statusCode)).intValue();
			} catch (Exception ex) {
				return -1;
			}
		}
		// a zero result is reported as 1
		return value != 0 ? value : 1;
	}

	/**
	 * Chooses its inputs by feeType like verifyOrder and adds order.chargeRate. The result is
	 * divided by 100 and intValue drops the fraction: 250 gives 2, and 99 gives 0, which is then
	 * reported as 1.
	 */
	public static int verifyOrderAmount(PayType order,
			FeeConfig feeInfo) {
		int value;
		if (feeInfo.feeType == 0) {
			try {
				value = DecimalUtil
						.calculateAmount(String.valueOf(AppConfig.getInstance().resultCode),
								String.valueOf(AppConfig.getInstance().statusCode),
								String.valueOf(order.chargeRate)).divide(new BigDecimal("100"))
						.intValue();
			} catch (Exception ex) {
				return -1;
			}
		} else {
			try {
				value = DecimalUtil
						.calculateAmount(String.valueOf(feeInfo.fee),
								String.valueOf(AppConfig.getInstance().statusCode),
								String.valueOf(order.chargeRate)).divide(new BigDecimal("100"))
						.intValue();
			} catch (Exception ex) {
				return -1;
			}
		}
		// a zero result is reported as 1
		return value != 0 ? value : 1;
	}

	/**
	 * skipExtra true keeps whatever extra the request already holds.
	 */
	public static void startCharging(Activity activity, boolean skipExtra,
			PaymentRequest paymentRequest, PayCallback callback) {
		// Set before sending, so the response handler sees this request's pay type.
		AppConfig.getInstance().width = paymentRequest.payType;
		if ((!skipExtra) && (!FlagProvider.isBlank(pendingExtra))) {
			paymentRequest.extra = PaymentLauncher.pendingExtra;
		}
		String str;
		// An empty payInfo selects the charging text; otherwise the paying text is shown.
		if (TextUtils.isEmpty(paymentRequest.payInfo)) {
			ResourceStrings.init(activity);
			str = ResourceStrings.getString("pay_shenzhoufu_charging");
		} else {
			ResourceStrings.init(activity);
			str = ResourceStrings.getString("pay_shenzhoufu_paying");
		}
		PaymentManager.getInstance().sendPayment(activity, paymentRequest,
				new PayResponseHandler(activity, str, callback));
	}

	public final void startPaying(Activity activity,
			CancelRequest cancelRequest, PayCallback callback) {
		// This path always records pay type 7, whatever the request holds.
		AppConfig.getInstance().width = 7;
		if (!FlagProvider.isBlank(PaymentLauncher.pendingExtra)) {
			cancelRequest.extraData = PaymentLauncher.pendingExtra;
		}
		PaymentManager paymentManager = PaymentManager.getInstance();
		ResourceStrings.init(activity);
		paymentManager.sendCancel(
				activity,
				cancelRequest,
				new OrderResponseHandler(this, activity, ResourceStrings
						.getString("pay_paying"), callback));
	}

	public final void createOrder(Activity activity, boolean skipExtra,
			OrderRequest orderRequest, PayCallback callback) {
		// A null or empty serialNo is filled with a fixed run of zeros before sending.
		if (TextUtils.isEmpty(orderRequest.serialNo)) {
			orderRequest.serialNo = "00000000000000000000000";
		}
		// Read later by ChargeResponseHandler to pick its analytics event.
		AppConfig.getInstance().width = orderRequest.payType;
		if ((!skipExtra) && (!FlagProvider.isBlank(pendingExtra))) {
			orderRequest.extra = PaymentLauncher.pendingExtra;
		}
		// The activity is passed twice: once for the loading dialog and once for the expiry alert.
		PaymentManager.getInstance().sendQuery(
				activity,
				orderRequest,
				new ChargeResponseHandler(this, activity, "正在生成交易订单，请稍候...",
						activity, callback));
	}
}
