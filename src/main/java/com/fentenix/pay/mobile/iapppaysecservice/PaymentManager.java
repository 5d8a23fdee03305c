/*
 * Runs payment-protocol requests asynchronously. Each send method stamps the caller's request with
 * the current token from PrepayManager and a fresh sequence id, pairs it with an empty response
 * object of the matching type, and starts a NetworkTask. The task checks connectivity on the UI
 * thread. In the background it serializes and signs the request, posts it through
 * HttpConnectWrapper, parses the reply into the response object and checks its signature against
 * the session key. The singleton's state field is shared by every task and remembers which
 * connection route worked, and the listener gets at most one onResult call per request.
 */
package com.fentenix.pay.mobile.iapppaysecservice;

import android.content.Context;
import android.os.AsyncTask;

import com.fentenix.config.Settings;
import com.fentenix.net.HttpUtil;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.net.HttpConnectWrapper;
import com.fentenix.pay.mobile.iapppaysecservice.http.HttpConnectResult;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.request.BaseRequest;
import com.fentenix.pay.mobile.protocol.request.CancelRequest;
import com.fentenix.pay.mobile.protocol.request.ChargeRequest;
import com.fentenix.pay.mobile.protocol.request.OrderRequest;
import com.fentenix.pay.mobile.protocol.request.OrderRequest2;
import com.fentenix.pay.mobile.protocol.request.PaymentRequest;
import com.fentenix.pay.mobile.protocol.request.InitRequest;
import com.fentenix.pay.mobile.protocol.request.TokenRequest;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.CancelResponse;
import com.fentenix.pay.mobile.response.ChargeResponse;
import com.fentenix.pay.mobile.response.OrderResponse;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.pay.mobile.response.PaymentResponse;
import com.fentenix.pay.mobile.response.TokenResponse;
import com.fentenix.prepay.PrepayManager;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentManager {
	private static final String TAG = PaymentManager.class.getSimpleName();

	private static PaymentManager instance = new PaymentManager();
	private static AtomicInteger requestSequence = new AtomicInteger(1);

	/**
	 * Starts at KIND_ONE and is changed only by the first successful KIND_ONE send: to KIND_TWO
	 * for the plain route, or KIND_THREE for the fallback endpoint. Nothing in the class sets it
	 * back to KIND_ONE.
	 */
	private HttpUtil.Kind state = HttpUtil.Kind.KIND_ONE;

	private PaymentManager() {
	}

	public static synchronized PaymentManager getInstance() {
		return instance;
	}

	/**
	 * Returns ids in 1..10000. After 10000 is handed out the counter holds 10001, so the next call
	 * resets it and returns 1. The method is synchronized so the check and reset cannot interleave
	 * with another caller's increment.
	 */
	private static synchronized int nextRequestId() {
		if (PaymentManager.requestSequence.get() > 10000
				|| PaymentManager.requestSequence.get() <= 0)
			PaymentManager.requestSequence.set(1);
		return PaymentManager.requestSequence.getAndIncrement();
	}

	public final void sendCancel(Context paramContext,
			CancelRequest paramCancelRequest,
			ResponseListener paramPayListener) {
		// Token and seqId are written into the caller's object before the task starts, because
		// serialization happens later on the background thread; flag is always "0" for cancels
		// sent here.
		paramCancelRequest.token = PrepayManager.getInstance().getToken();
		paramCancelRequest.seqId = nextRequestId();
		paramCancelRequest.flag = "0";
		new PaymentManager.NetworkTask(
				new TaskParams(paramContext, "payment", paramCancelRequest,
						new CancelResponse(), paramPayListener)).execute();
	}

	public final void sendCharge(Context paramContext,
			ChargeRequest paramChargeRequest,
			ResponseListener paramPayListener) {
		paramChargeRequest.token = PrepayManager.getInstance().getToken();
		paramChargeRequest.seqId = nextRequestId();
		// The only sender that posts to the "charge" command; all the others use "payment".
		new PaymentManager.NetworkTask(new TaskParams(paramContext, "charge",
				paramChargeRequest, new ChargeResponse(), paramPayListener))
				.execute();
	}

	public final void sendOrder(Context paramContext,
			OrderRequest2 paramOrderRequest2,
			ResponseListener paramPayListener) {
		paramOrderRequest2.token = PrepayManager.getInstance().getToken();
		paramOrderRequest2.seqId = nextRequestId();
		PaymentManager.TaskParams localTaskParams = new PaymentManager.TaskParams(
				paramContext, "payment", paramOrderRequest2,
				new OrderResponse(), paramPayListener);
		new PaymentManager.NetworkTask(localTaskParams).execute();
	}

	public final void sendPayment(Context paramContext,
			PaymentRequest paramPaymentRequest,
			ResponseListener paramPayListener) {
		paramPaymentRequest.token = PrepayManager.getInstance().getToken();
		paramPaymentRequest.seqId = nextRequestId();
		new PaymentManager.NetworkTask(new TaskParams(paramContext, "payment",
				paramPaymentRequest, new PaymentResponse(), paramPayListener))
				.execute();
	}

	public final void sendQuery(Context paramContext,
			OrderRequest paramOrderRequest, ResponseListener paramPayListener) {
		paramOrderRequest.token = PrepayManager.getInstance().getToken();
		paramOrderRequest.seqId = nextRequestId();
		new PaymentManager.NetworkTask(new TaskParams(paramContext, "payment",
				paramOrderRequest, new PayResponse(), paramPayListener))
				.execute();
	}

	/***
	 * 向服务器请求发送token
	 * 
	 * @param paramContext
	 *            Context
	 * @param paramTokenRequest
	 *            TokenRequest 请求类型
	 * @param paramPayListener
	 *            ResponseListener
	 */
	public final void sendToken(Context paramContext,
			TokenRequest paramTokenRequest, ResponseListener paramPayListener) {
		Logger.log("tokenid: "
				+ (PrepayManager.getInstance().getToken() != null ? "***"
						: "null"));
		paramTokenRequest.token = PrepayManager.getInstance().getToken();
		paramTokenRequest.seqId = nextRequestId();
		PaymentManager.TaskParams localTaskParams = new PaymentManager.TaskParams(
				paramContext, "payment", paramTokenRequest,
				new TokenResponse(), paramPayListener);
		new PaymentManager.NetworkTask(localTaskParams).execute();
	}

	/**
	 * Carries one request through a NetworkTask. The response field is the object the reply is
	 * parsed into, and it is also what the listener receives unless a failure swaps in a plain
	 * BaseResponse.
	 */
	static final class TaskParams {
		public Context context;
		public String commandName;
		public BaseRequest request;
		public BaseResponse response;
		public ResponseListener listener;
		/**
		 * Milliseconds to sleep before sending; the constructor leaves it at 0, which skips the
		 * sleep.
		 */
		public int retryDelay = 0;

		public TaskParams(Context paramContext, String paramString,
				BaseRequest paramBaseRequest, BaseResponse paramBaseResponse,
				ResponseListener paramPayListener) {
			this.context = paramContext;
			this.commandName = paramString;
			this.request = paramBaseRequest;
			this.response = paramBaseResponse;
			this.listener = paramPayListener;
		}
	}

	final class NetworkTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set in onPreExecute; false makes runRequest return at once and stops onPostExecute from
		 * calling the listener a second time.
		 */
		private boolean networkAvailable = false;
		private PaymentManager.TaskParams params;
		/**
		 * Read when the task is built, on the calling thread, so a later change in PrepayManager
		 * does not affect this request's signing or verification.
		 */
		private String sessionKey;

		public NetworkTask(PaymentManager.TaskParams paramTaskParams) {
			this.params = paramTaskParams;
			this.sessionKey = PrepayManager.getInstance().getExtra();
		}

		private Void runRequest() {
			if (!networkAvailable)
				return null;
			if (this.params.retryDelay > 0)
				try {
					Thread.sleep(this.params.retryDelay);
				} catch (Exception localException2) {
				}
			try {
				HttpConnectWrapper localHttpConnectWrapper = new HttpConnectWrapper();
				String request = null;
				try {
					request = this.params.request.serialize();
				} catch (Exception localException3) {
					Logger.log("YeepayManager", "doInBackground()",
							localException3.toString());
				}
				Logger.log(
						"YeepayManager",
						"doInBackground()",
						"request CommandID = " + this.params.request.commandId
								+ "  and this is response CommandID = "
								+ this.params.response.commandId);
				Logger.log("req=" + request);
				HttpConnectResult localHttpResponse = null;
				try {
					Hashtable<String, String> locala = new Hashtable<String, String>();

					// the body signature depends on the command
					String s = null;
					// Command 1 encrypts the body digest with LocalStore's key and iv. Command 769
					// encrypts it with the request's own signKey, so the request must be an
					// InitRequest; any other type throws ClassCastException here, which is caught
					// below and reported as -99. Every other command digests the body wrapped by
					// the session key on both sides.
					if (1 == this.params.request.commandId) {
						s = DesProxy.digest(request);
						if (secureStore == null)
							secureStore = new ConfigStore(params.context);

						s = DesProxy.encryptWithKey(s, LocalStore.getInstance().getKey(),
								LocalStore.getInstance().getIv());
					} else if (769 == this.params.request.commandId) {
						InitRequest req = (InitRequest) this.params.request;
						s = DesProxy.encryptWithKey(DesProxy.digest(request), req.signKey);
					} else {
						s = DesProxy.digest(sessionKey + request + sessionKey);
					}
					locala.put("Body-Sign", s);
					// remember which way of connecting worked
					switch (state) {
					case KIND_ONE: {
						localHttpResponse = localHttpConnectWrapper
								.sendRequest(this.params.commandName, request,
										locala, null);
						if (localHttpResponse != null) {
							state = HttpUtil.Kind.KIND_TWO;
						} else if (Settings.Network.isFallbackEnabled()) {
							localHttpResponse = localHttpConnectWrapper
									.sendRequest(this.params.commandName,
											request, locala,
											HttpUtil.Endpoint.DEFAULT);
							if (localHttpResponse != null) {
								state = HttpUtil.Kind.KIND_THREE;
							}
						}
					}
						break;
					case KIND_TWO: {
						localHttpResponse = localHttpConnectWrapper
								.sendRequest(this.params.commandName, request,
										locala, null);
					}
						break;
					case KIND_THREE: {
						localHttpResponse = localHttpConnectWrapper
								.sendRequest(this.params.commandName, request,
										locala, HttpUtil.Endpoint.DEFAULT);
					}
						break;
					}
				} catch (Exception localException4) {
					Logger.log("YeepayManager", "doInBackground()",
							localException4.toString());
					// Any exception while signing or sending is handled the same way as a null
					// reply.
					localHttpResponse = null;
				}
				if (localHttpResponse != null) {
					String resp = localHttpResponse.getBody();
					// Captured before parsing so the check below can compare the id the caller
					// expected with the one parseResponse leaves.
					int expectedCommandId = this.params.response.commandId;
					Logger.log("resp=" + resp);
					Logger.log(
							"YeepayManager",
							"doInBackground()",
							"respones CommandID = " + this.params.response.commandId
									+ "  and this is request CommandID = "
									+ this.params.request.commandId);
					// Exceptions thrown while parsing fall to the outer catch and become retCode
					// -1.
					this.params.response.parseResponse(resp);
					localHttpResponse
							.setCommandId(this.params.response.commandId);
					// responses to command 32785 skip the sign check
					if (32785 != expectedCommandId
							|| 32785 != this.params.response.commandId) {
						// The check is skipped only when both the expected and the parsed ids are
						// 32785; an expected 32785 whose reply parses as another id is still
						// checked. It runs only for retCode 0, and a failed check replaces the
						// typed response with a plain BaseResponse carrying 996.
						if (this.params.response.retCode == 0
								&& !localHttpResponse.verifySign(this.sessionKey)) {

							this.params.response = new BaseResponse();
							this.params.response.retCode = 996;
						}
					}
				} else {
					Logger.log("YeepayManager", "doInBackground()",
							"no response!!");
					// On every failure path the listener gets a plain BaseResponse, not the typed
					// response passed to the send method.
					this.params.response = new BaseResponse();
					this.params.response.retCode = -99;
				}
			} catch (Exception localException5) {
				this.params.response = new BaseResponse();
				this.params.response.retCode = -1;
			}
			return null;
		}

		@Override
		protected final Void doInBackground(Void[] args) {
			return runRequest();
		}

		@Override
		protected final void onPostExecute(Void paramVoid) {
			super.onPostExecute(paramVoid);
			Logger.log("netConnect = " + this.networkAvailable);
			// Skipped after a failed network check, because onPreExecute already reported -2.
			if (this.networkAvailable)
				if ((this.params != null) && (this.params.listener != null))
					this.params.listener.onResult(this.params.response);

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. On failure the listener is called here
			// with retCode -2 and nothing is sent.
			this.networkAvailable = DeviceInfoUtils
					.isNetworkAvailable(this.params.context);
			if (!this.networkAvailable) {
				Logger.log("YeepayManager", "onPreExecute()",
						"Network invalid, return RetCode = -2");
				this.params.response = new BaseResponse();
				this.params.response.retCode = -2;
				if (this.params.listener != null)
					this.params.listener.onResult(this.params.response);
				return;
			}
			if (params != null && params.listener != null) {
				ResponseListener listener = params.listener;
			}
		}
	}

	private ConfigStore secureStore = null;
}
