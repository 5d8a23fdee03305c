/*
 * Singleton that wraps the purchase SDK and tracks one order at a time. init fills the reward tier
 * list and sets up the SDK only when the operator code is 1; otherwise it leaves the list empty.
 * pay records the order state, builds a custom parameter from the account and zone, and asks the
 * SDK for an order. onPayResult reports the order to the game server and clears the busy status.
 * For flag 2 orders it then either redraws the screen or calls gift. resume reinitializes the SDK
 * unless paused.
 */
package app.fish.main;

import android.app.ProgressDialog;
import android.content.Context;

import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.GiftItem;
import fish.util.AppUtils;
import fish.util.Logger;
import fish.util.ToastManager;

import mm.purchasesdk.Purchase;

public final class PaymentManager {
	private static final PaymentManager instance = new PaymentManager();
	private Context context = null;
	
	/** * 计费回调 */
	private PurchaseListener callback = null;
	/**
	 * * 支付组件接口类。 开发者通过该接口可以完成计费。 在调用该类前，开发者必须先调用
	 * Purchase.getInstance()来获取实例，然后再执行后续的操作。
	 */
	private Purchase purchase = null;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * status 0 means idle and 1 means an order is in flight; pay refuses new orders while it is
	 * above 0.
	 */
	public OrderState order = new OrderState();
	/**
	 * Set by pause and cleared only by init when the operator is not 1, it stops resume from
	 * reinitializing the SDK.
	 */
	private boolean paused = false;
	
	final class OrderState {
		String orderId;
		int price;
		int count;
		int goodsId;
		int retry;
		int status = 0;
		int payType;
	}
	
	private PaymentManager() {
		
	}

	public static PaymentManager getInstance() {
		return instance;
	}
	
	public final void init(Context context) {
		this.context = context;
		if(AppUtils.getOperator(context) != 1) {
			VersionInfo.rewardTiers.clear();
			paused = false;
		} else {
			VersionInfo.rewardTiers.clear();
			// Each tier holds four numbers and a pay code, listed from the largest first value
			// down to the smallest.
			VersionInfo.rewardTiers.add(new GiftItem(3000, 300, 30, 4, "YOUR_PAY_CODE_4"));
			VersionInfo.rewardTiers.add(new GiftItem(2000, 200, 15, 3, "YOUR_PAY_CODE_3"));
			VersionInfo.rewardTiers.add(new GiftItem(1000, 100, 5, 2, "YOUR_PAY_CODE_2"));
			VersionInfo.rewardTiers.add(new GiftItem(500, 50, 0, 1, "YOUR_PAY_CODE_1"));
			callback = new PurchaseListener();
			purchase = Purchase.getInstance();
			try {
				 purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void pay(Context context,int goodsid,int price,String payCode,int num) {
		// Delegates with flag 0, the plain order type.
		pay(context,goodsid,price,payCode,num,0);
	}
	public final void pay(Context context,int goodsid,int price,String payCode,int num,int flag) {
		// Guards the single shared order: a second call while one is pending only shows a busy
		// toast.
		if(order.status > 0) {
			ToastManager.getInstance().showToast(this.context, "正在支付中，请稍候").show();
			return;
		}
		
		Logger.logInfo("Order2", "goodsid=" + goodsid + ",price=" + price + ",payCode=" + payCode + ",num=" + num + ",flag=" + flag);
		
		order.status = 1;
		order.orderId = "";
		order.price = price;
		// count is fixed at 1; num goes only to the SDK order call.
		order.count = 1;
		order.retry = 0;
		order.goodsId = goodsid;
		order.payType = flag;
		// Example: account 123 in zone 5 gives "123#5"; with flag 2 and goods 1001 it becomes
		// "123@5@1001".
		String cpparam = GameApi.accountInfo.getValue() + "#" + GameApi.currentSession.info.id;
		if(flag == 2) {
			cpparam = GameApi.accountInfo.getValue() + "@" + GameApi.currentSession.info.id + "@" + goodsid;
		}
		try {
			String orderId = "";
			orderId = purchase.order(context, payCode, num, cpparam, true, callback);
			Logger.logError("purchars", orderId);
			// A null order id or an exception frees the busy status at once; otherwise status
			// stays 1 until onPayResult runs.
			if(orderId == null) {
				order.status = 0;
			}
		} catch (Exception e) {
			Logger.logError("purchars", "error!");
			order.status = 0;
			e.printStackTrace();
		}
	}
	
	
	public final void onPayResult(String orderId) {
		
		// Reports the order with the current zone and the stored order fields; a false result only
		// shows a server-busy toast, and the order is still cleared below.
		if(!GameApi.pay(context, orderId, GameApi.zoneId, order.goodsId, order.count, order.price, order.payType)) {
			ToastManager.getInstance().showToast(this.context, "服务器忙，请五分钟后重新启动游戏查看是否到账，或加客服QQ进行询问").show();
		}
		order.status = 0;
		if(order.payType == 2) {
			// Goods ids 1000 to 1003 only redraw the current view, while other flag 2 goods call
			// gift and send message 16; both branches need context to be the MainActivity.
			if(order.goodsId >= 1000 && order.goodsId <= 1003) {
				((MainActivity) context).screenManager.currentView.postInvalidate();
			} else {
				GameApi.gift();
				((MainActivity) context).handler.sendEmptyMessage(16);
			}
		}
		
	}
	
	public final void pause() {
		paused = true;
	}
	
	public final void resume(Context context) {
		this.context = context;
		// Only operator 1 sets up the SDK, so other operators return before touching purchase,
		// which stays null for them.
		if(AppUtils.getOperator(context) != 1) {
			return;
		}
		if(paused) return;
		try {
			// Passes the latest context together with the listener created in init.
			purchase.init(this.context, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
