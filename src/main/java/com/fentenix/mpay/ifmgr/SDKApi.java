package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.proxy.AppConfig;
import com.fentenix.proxy.PayActivity;
import com.fentenix.proxy.PayProxy;

/**
 * 游戏调用的入口: init, preGettingData, startPay
 */
public final class SDKApi {
	/** 0 横屏, 其他竖屏 */
	public static int mScreenType = 0;

	/**
	 * 初始化, 须在其他方法之前调用
	 * 
	 * @param screenType
	 *            0 横屏, 1 竖屏
	 * @param appId
	 *            应用编号
	 */
	public static void init(Activity activity, int screenType, String appId) {
		mScreenType = screenType;
		LocalStore.getInstance().init(activity);
		PayProxy.init(activity, appId, screenType);
		AppConfig.getInstance().appId = appId;
		// The same appId is used for both the app id and the channel id.
		AppConfig.getInstance().channelId = appId;
	}

	/** 预取: 后台静默登录, 支付时可直接批价 */
	public static void preGettingData(Activity activity) {
		PayProxy.prefetchData(activity);
	}

	/**
	 * 支付: 在 PayActivity 中批价并打开收银台, 结果交给 callback(1001 成功, 其他为失败或取消)
	 * 
	 * @param waresId
	 *            商品编号
	 * @param waresName
	 *            商品名称
	 * @param price
	 *            单价(分)
	 * @param quantity
	 *            数量
	 * @param exOrderNo
	 *            游戏方订单号
	 */
	public static void startPay(Activity activity, int waresId, String waresName, int price, int quantity,
			String exOrderNo, IPayResultCallback callback) {
		// The order goes to PayActivity through the shared AppConfig fields: ware id in errorCode,
		// price in resultCode, quantity in statusCode, order number in userId. A second startPay
		// before the first ends overwrites them.
		AppConfig config = AppConfig.getInstance();
		config.errorCode = waresId;
		config.productName = waresName;
		config.productDesc = waresName;
		config.resultCode = price;
		config.statusCode = quantity;
		config.userId = exOrderNo;
		// The callback goes through a static field, because an Intent cannot carry it.
		PayActivity.pendingCallback = callback;
		activity.startActivity(new Intent(activity, PayActivity.class));
	}
}
