/*
 * Runs one payment inside a host Activity and reports the outcome to the callback passed to
 * startPay. startPay installs an empty full-screen layout and loads settings and session data into
 * the shared AppConfig singleton. It then prices the charge at once if prefetch succeeded, logs in
 * first if prefetch is off or failed, or polls while prefetch is still running. Message 1 on the
 * handler builds the PageHost that shows the pay pages and sets stage, which the back-key handling
 * reads. Cancel, failure and the registration check all end through finishWithResult, which
 * finishes the Activity.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentenix.account.AccountManager;
import com.fentenix.account.LoginSession;
import com.fentenix.prepay.PrepayManager;
import com.fentenix.device.DeviceInfo;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.pay.mobile.protocol.request.ChargeRequest;
import com.fentenix.pay.mobile.iapppaysecservice.PaymentManager;
import com.fentenix.pay.mobile.iapppaysecservice.payment.AliPaySession;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PluginPayHandler;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.prefetch.PreData;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.res.DialogStrings;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

public class PayController {
	static final String TAG = PayController.class.getSimpleName();
	/**
	 * Copied into every ChargeRequest that requestPricing builds; starts at 0.
	 */
	public int payTimes = 0;
	public int payType;
	public Activity activity;
	public ConfigStore prefs;
	String moduleKey;
	String privateKey;
	Handler handler;
	/**
	 * Stays null until PayHandler processes message 1; handleBackKey checks it before asking for
	 * the current view.
	 */
	PageHost pageManager;
	private RelativeLayout rootLayout;
	private IPayResultCallback payResultCallback;
	/**
	 * Is -1 before the pay page exists and becomes 0 when message 1 builds the page host.
	 * handleBackKey shows the exit dialog only at stage 0 when no page can be popped, or at stage
	 * 1.
	 */
	private int stage = -1;

	/**
	 * Starts true for a new controller and is cleared by onFirstPricing.
	 */
	boolean firstRun = true;

	public PayController(Activity activity) {
		this.activity = activity;
	}

	// Notice shown when the current purchase needs no payment, by billing type
	static String getNoPayMessage(int billingType, String expireTime, int remainTimes) {
		// Any billing type not listed keeps the empty string. For example, type 6 with remainTimes
		// 3 gives the count-based notice ending in "3次。".
		String msg = "";
		switch (billingType) {
		case 3:
			msg = "您已经订购了包时长业务，本次消费无需再支付。\n\n您可以使用到"
					+ expireTime;
			break;
		case 4:
			msg = "您已经订购了包帐期业务，本次消费无需再支付。";
			break;
		case 5:
			msg = "您已经买断该业务，本次消费无需再支付！";
			break;
		case 6:
			msg = "您已经订购了包次数业务，本次消费无需再支付。\n\n您还可以使用"
					+ remainTimes + "次。";
			break;
		case 8:
			msg = "您已经订购了包时长业务，本次消费无需再支付！";
			break;
		case 100:
			msg = "您正在使用免费试用业务，本次消费无需支付。\n\n您还可以免费试用"
					+ remainTimes + "次。";
			break;
		case 101:
			msg = "您正在使用免费试用业务，本次消费无需支付。\n\n您可以免费试用到"
					+ expireTime;
			break;
		default:
			break;
		}
		return msg;
	}

	// Only the first pricing of a run counts as first
	void onFirstPricing() {
		firstRun = false;
	}

	// Asks the handler to build the pay page on the looper thread
	void sendShowPageMessage() {
		Message message = Message.obtain();
		// PayHandler handles only what 1, and handler is created in startPay, so startPay must
		// have run first.
		message.what = 1;
		handler.sendMessage(message);
	}

	public static void onConfigurationChanged2() {
		Logger.log("PayActivity", "onConfigurationChanged()", "");
	}

	public static void onPause2() {
		Logger.log("PayActivity", "onPause()", "");
		System.out.println("PayActivity onPause()");
	}

	public static void onResume2() {
		Logger.log("PayActivity", "onResume()", "");
		System.out.println("PayActivity onResume()");
	}

	public static void onRestart2() {
		Logger.log("PayActivity", "onRestart()", "");
		System.out.println("PayActivity onRestart()");
	}

	public static void onSaveInstanceState2() {
		Logger.log("PayActivity", "onSaveInstanceState()", "");

	}

	public static void onStart2() {
		Logger.log("PayActivity", "onStart()", "");
		System.out.println("PayActivity onStart()");
	}

	public static void onStop2() {
		Logger.log("PPayActivity", "onStop()", "");
		System.out.println("PayActivity onStop()");
	}

	/**
	 * Drops the pay and login views held by AppConfig, the PrepayManager extra that requestPricing
	 * passes to DesProxy.encrypt, and the Analytics state.
	 */
	public static void release() {

		AppConfig.getInstance().payView = null;
		AppConfig.getInstance().loginView = null;

		PrepayManager.getInstance().setExtra(null);
		Analytics.clear();
	}

	public static Dialog createDialog() {
		return null;
	}

	public final void checkRegistration() {
		// A missing setting counts as "true", so the result push is sent unless the setting is
		// stored as something else.
		boolean is_push = "true".equalsIgnoreCase(prefs.getString(
				"is_push_pay_result", "true"));
		if (is_push) {
			ResourceStrings.init(activity);
			String pushMsg = ResourceStrings.getString("pay_push",
					FlagProvider.orDefault(AppConfig.getInstance().payType, ""));

			DeviceInfoUtils.pushPayResult(activity, pushMsg);
		}

		boolean tip_boolean = false;
		// reg_fee_type lists pay types separated by '#'. For example, "2#5" with payType 5 sets
		// tip_boolean. Pay types 0, 1, 7 and 9 never match, empty entries are skipped, and a
		// non-numeric entry makes parseInt throw.
		String regs[] = prefs.getString("reg_fee_type", "").split("#");
		int mmLen = regs.length;
		if (mmLen > 0 && payType != 0 && 1 != payType && 7 != payType
				&& 9 != payType) {
			for (int idx = 0; idx < mmLen; idx++) {
				if (!TextUtils.isEmpty(regs[idx])
						&& Integer.parseInt(regs[idx]) == payType) {
					tip_boolean = true;
					break;
				}
			}
		}

		// Registration is offered when the account counter is positive, the pay type matched, or
		// sandbox mode is on. If a registration is already pending, or none of these hold, the run
		// ends with code 1001.
		if (AccountManager.getInstance().counter > 0 || tip_boolean
				|| AppConfig.getInstance().sandboxMode) {
			if (!AccountManager.getInstance().pending) {
				// The same is_must_lead_reg flag, true when missing, is passed as both boolean
				// arguments to register.
				boolean LEADING = new ConfigStore(activity).getString("is_must_lead_reg", "true").equalsIgnoreCase("true");
				String tag = TAG;
				Logger.log("cancabel:" + LEADING);

				AccountManager.getInstance().register(activity, new PaySuccessCallback(this), LEADING, LEADING);
			} else {
				finishWithResult(1001);
			}
		} else {
			finishWithResult(1001);
		}

		return;
	}

	public final void finishWithResult(int resultCode) {

		// On success code 1001 the launcher's pending extra is emptied, as startPay also does at
		// the start of each run.
		if (resultCode == 1001) {
			PaymentLauncher.pendingExtra = "";
		}

		// The plain result has the form order info & error code & product name, joined in that
		// order.
		String resultInfo = AppConfig.getInstance().orderInfo + "&"
				+ AppConfig.getInstance().errorCode + "&"
				+ AppConfig.getInstance().productName;

		String rsa = "";
		// Without both keys the result is reported with an empty signed string. Otherwise
		// "productName&resultCode" is encrypted with both keys and the login session is ended
		// before the Activity finishes. For example, product "Gem" with code 1001 encrypts
		// "Gem&1001".
		if (TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(moduleKey)) {
			activity.finish();
			payResultCallback.onPayResult(resultCode, "", resultInfo);
		} else {
			rsa = AppConfig.getInstance().productName + "&" + resultCode;

			String tag = TAG;
			Logger.log("privateKey: ***");
			String tag2 = TAG;
			Logger.log("moduleKey: ***");

			rsa = DesProxy.encryptResult(rsa, privateKey, moduleKey);

			LoginSession.getInstance().endSession2(activity);
			activity.finish();
			if (payResultCallback != null) {
				payResultCallback.onPayResult(resultCode, rsa, resultInfo);
			}
		}
	}

	/**
	 * Only request code 10 reads the returned intent and AliPaySession; any other code reports
	 * 1003 with billing type 0.
	 */
	public final void onPayActivityResult(int requestCode, Intent data) {
		boolean isChargeorOrder = false;
		int billingType = 0;
		int resultCode = 1002;
		String sessionId = "";

		Logger.log("PayActivity", "onActivityResult()", "");

		if (requestCode == 10) {
			if (data != null) {
				String pay_result = data.getExtras().getString("pay_result");
				sessionId = AliPaySession.orderId;

				// With no order id on the session, the method returns without reporting anything
				// to PluginPayHandler.
				if (FlagProvider.isEmpty(sessionId))
					return;

				isChargeorOrder = AliPaySession.useDefaultChannel;
				billingType = AliPaySession.amount;

				// The check ignores case. "success" gives 1001, "fail" gives 1002, and any other
				// value gives 1003, which logs event 22107 instead of 22106.
				if (pay_result.equalsIgnoreCase("success")) {
					resultCode = 1001;
				} else if (pay_result.equalsIgnoreCase("fail")) {
					resultCode = 1002;
				} else {
					resultCode = 1003;
				}
				if (resultCode == 1003) {
					Analytics.onEvent("22107", null);
				} else {
					Map<String, Object> req_dic = new HashMap<String, Object>();
					req_dic.put("retcode", data);
					Analytics.onEvent("22106", req_dic);
				}
			} else {
				isChargeorOrder = AliPaySession.useDefaultChannel;
				billingType = AliPaySession.amount;
				Map<String, Object> req_dic = new HashMap<String, Object>();
				req_dic.put("retcode", "null");
				Analytics.onEvent("22106", null);
			}
		} else {
			billingType = 0;
			resultCode = 1003;
		}
		// Every path that gets this far passes the result code, order id, billing type and channel
		// flag to PluginPayHandler. PayResultListener receives the outcome.
		PluginPayHandler.handlePayResult(activity, 22, isChargeorOrder,
				resultCode, sessionId, billingType, true, new PayResultListener(
						this, isChargeorOrder));
	}

	public final void startPay(IPayResultCallback payResultCallback) {
		this.payResultCallback = payResultCallback;

		// The handler is bound to the calling thread's looper, so startPay must run on a thread
		// that has one, normally the main thread.
		handler = new PayHandler(Looper.myLooper());
		rootLayout = new RelativeLayout(activity);
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);

		rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
		activity.setContentView(rootLayout);

		PaymentLauncher.pendingExtra = "";// 每次支付时，先置空
		prefs = new ConfigStore(activity);
		LocalStore.getInstance().init(activity);
		AppConfig.getInstance().extraInfo = DeviceInfo.getInstance()
				.getSessionInfo(activity);

		// Null session info is turned into "" before it becomes the session key and before
		// requestPricing checks it.
		if (null == AppConfig.getInstance().extraInfo) {
			AppConfig.getInstance().extraInfo = "";
		}
		AppConfig.getInstance()
				.setSessionKey(AppConfig.getInstance().extraInfo);

		// With no network, an analytics event and a toast are shown and the run ends through
		// showPayFailed with code 1002.
		if (!DeviceInfoUtils.isNetworkAvailable(activity)) {
			Map<String, Object> reqDic = new HashMap<String, Object>();
			reqDic.put("enter", "-1");

			Analytics.onEvent("14000", reqDic);
			Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
					.show();

			showPayFailed();
			return;
		}

		PreData.PrefetchStatus preDataStatus = PreData.status;
		String tag = TAG;
		Logger.log("PreDataConstants.preGettingDataStatus = " + preDataStatus);

		if (preDataStatus == PreData.PrefetchStatus.SUCCESS) { // 预读取成功。
			// The prefetch result is used only once: the status is reset to OFF so a later run
			// does not price again without fresh data.
			PreData.status = PreData.PrefetchStatus.OFF;
			String tag2 = TAG;
			Logger.log("预读成功,则直接进入收银台实现批价!");
			requestPricing();
		} else if (preDataStatus == PreData.PrefetchStatus.OFF
				|| preDataStatus == PreData.PrefetchStatus.FAIL) {
			String tag2 = TAG;
			Logger.log("关闭预读操作或者预读失败则走原始流程!");
			// The saved token is cleared before login so that the login flow does not reuse an old
			// one.
			PrepayManager.getInstance().saveToken("");

			AccountManager.getInstance().login(activity,
					new PayAccountCallback(this));
		} else {
			// 显示buffering...
			String tag2 = TAG;
			Logger.log("预读中...");
			// Any other prefetch status means data is still loading. A progress dialog that back
			// cannot cancel is shown, and PollingTask runs after one second with the dialog and
			// handler so that it can repost itself.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setCancelable(false);// 设置进度条是否可以按退回键取消
			pd.setMessage("加载中，请稍候...");
			pd.show();

			final Handler h = new Handler();
			h.postDelayed(new PollingTask(this, pd, h), 1000);
		}
	}

	public final boolean handleBackKey(int keyCode, KeyEvent keyEvent) {
		boolean flag = false;
		String s = "";
		String title = "";

		// Only the first back event counts. Other keys and auto-repeated back events return false
		// so the Activity handles them.
		if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0)
			return flag;

		if (pageManager != null) {
			View view = pageManager.getCurrentView();

			if (view != null && view instanceof PayHubView) {
				Analytics.onEvent("20010", null);
			}

			if (view != null && view instanceof InputPanel) {
				InputPanel inputpanel = (InputPanel) view;
				inputpanel.onBackPressed();
			}

			if (view != null && view instanceof HelpAdapter
					&& ((HelpAdapter) view).getPage() == 0) {
				Analytics.onEvent("24202", null);
			}

			// On help page 1, back returns to the earlier help page and is consumed without the
			// exit dialog.
			if (view != null && view instanceof HelpAdapter
					&& 1 == ((HelpAdapter) view).getPage()) {
				((HelpAdapter) view).goBack();

				Analytics.onEvent("24303", null);
				flag = true;
				return flag;
			}

			if (view != null && view instanceof BackAwareView) {
				((BackAwareView) view).onBackPressed();
			}

		}

		// The exit prompt's confirm button goes to CancelDialogListener and its cancel button to
		// DismissListener. The method returns true for every first back press that reaches this
		// point, shown dialog or not.
		if (stage == 0 && !pageManager.popPage() || stage == 1) {
			title = "提示";
			s = DialogStrings.getString(activity, "aipay_exit");

			new AlertDialogBuilder(activity).setTitle(title).setMessage(s)
					.setPositiveButton("确定", new CancelDialogListener(this))

					.setNegativeButton("取消", new DismissListener(this)).show();
		}

		return true;
	}

	public final void cancelPay() {
		// Code 1004 marks a user cancel, unlike 1001 success, 1002 failure and 1003 from the
		// activity result.
		finishWithResult(1004);
	}

	public final void requestPricing() { // 执行批价
		String tag = TAG;
		Logger.log("批价开始");
		Logger.log(TAG, "remotePricing()", "pricing start");
		ChargeRequest request = new ChargeRequest();
		request.setOrderInfo(AppConfig.getInstance().orderInfo);
		request.setErrorCode(AppConfig.getInstance().errorCode);
		request.setCallbackUrl(AppConfig.getInstance().callbackUrl);

		request.setStatusCode(AppConfig.getInstance().statusCode);
		request.setResultCode(AppConfig.getInstance().resultCode);
		request.setProductName(AppConfig.getInstance().productName);
		request.setProductDesc(AppConfig.getInstance().productDesc);

		request.setPayTimes(payTimes);

		request.setUserId(AppConfig.getInstance().userId);

		// The notify URL and extra info are set only when non-empty, so empty values leave the
		// request fields unset.
		if (!TextUtils.isEmpty(AppConfig.getInstance().notifyUrl)) {
			request.setNotifyUrl(AppConfig.getInstance().notifyUrl);
		}

		if (!TextUtils.isEmpty(AppConfig.getInstance().extraInfo)) {
			request.setExtraInfo(AppConfig.getInstance().extraInfo);
		}

		// The primary device id is preferred and the secondary id is the fallback; if both are
		// empty, no device id is sent. Whichever id is chosen is encrypted by DesProxy with the
		// PrepayManager extra.
		if (!TextUtils.isEmpty(DeviceInfoUtils.getPrimaryId(activity))) {
			request.setEncryptedDeviceId(DesProxy.encrypt(DeviceInfoUtils.getPrimaryId(activity), PrepayManager
					.getInstance().getExtra()));
		} else if (!TextUtils.isEmpty(DeviceInfoUtils.getSecondaryId(activity))) {
			request.setEncryptedDeviceId(DesProxy.encrypt(DeviceInfoUtils.getSecondaryId(activity), PrepayManager
					.getInstance().getExtra()));
		}
		// PricingTask receives the pricing response for this controller.
		PaymentManager.getInstance().sendCharge(activity, request,
				new PricingTask(this));
	}

	public final void resumeCheck() {
		// Runs the registration check again, which ends the run or starts registration.
		checkRegistration();
	}

	public final void showPayFailed() { // 支付失败
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		// The toast is shown before finishWithResult finishes the Activity with code 1002.
		finishWithResult(1002);
	}

	final class PayHandler extends Handler {

		public PayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// Each message 1 clears the root layout and replaces the page host, so the pay
				// page starts over at stage 0.
				rootLayout.removeAllViews();

				stage = 0;
				pageManager = new PageHost(activity, rootLayout);

				pageManager.setCallback(PayController.this);
				break;
			}
		}

	}

}
