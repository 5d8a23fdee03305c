/*
 * Sends protocol requests on background threads through one shared instance and hands each parsed
 * reply to a listener on the UI thread. Every send method stamps a sequence id, pairs the request
 * with an empty response of the matching type, and runs a NetworkTask. That task checks
 * connectivity, signs the serialized body, posts it, parses the reply and verifies its signature.
 * All tasks share the token with its 30-minute expiry, the extra value used as a signing secret,
 * and the status field that remembers which endpoint route worked.
 */
package com.fentenix.prepay;

import android.app.Activity;
import android.os.AsyncTask;

import com.fentenix.config.Settings;
import com.fentenix.net.HttpUtil;
import com.fentenix.pay.mobile.iapppaysecservice.dialog.ResponseListener;
import com.fentenix.pay.mobile.iapppaysecservice.http.HttpConnectResult;
import com.fentenix.pay.mobile.iapppaysecservice.net.HttpConnectWrapper;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DateUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.request.BaseRequest;
import com.fentenix.pay.mobile.protocol.request.BeginSessionRequest;
import com.fentenix.pay.mobile.protocol.request.ConfigRequest;
import com.fentenix.pay.mobile.protocol.request.FaqRequest;
import com.fentenix.pay.mobile.protocol.request.InitRequest;
import com.fentenix.pay.mobile.protocol.request.InfoRequest;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.protocol.request.PreGetRequest;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.BeginSessionResponse;
import com.fentenix.pay.mobile.protocol.response.ConfigResponse;
import com.fentenix.pay.mobile.protocol.response.FaqResponse;
import com.fentenix.pay.mobile.protocol.response.InitResponse;
import com.fentenix.pay.mobile.protocol.response.UserAuthResponse;
import com.fentenix.pay.mobile.protocol.response.PreGetResponse;
import com.fentenix.pay.mobile.response.UserInfoResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求管理器
 */
public class PrepayManager
{

	private static final String logTag = PrepayManager.class.getSimpleName();

	/** 请求ID */
	private static AtomicInteger requestSeq = new AtomicInteger(1);

	/**
	 * Created eagerly when the class loads, so getInstance needs no lazy check.
	 */
	private static PrepayManager INSTANCE = new PrepayManager();

	/**
	 * 请求参数类
	 */
	static final class RequestParams
	{
		public String tag;

		public BaseRequest request;

		/**
		 * Starts as an empty instance of the subtype that matches the request. doRequest replaces
		 * it with a plain BaseResponse on every failure, so a listener should test retCode before
		 * casting.
		 */
		public BaseResponse response;

		public int status = 0;

		public ResponseListener listener;

		public Activity activity;

		/**
		 * 参数构造函数
		 * 
		 * @param activity
		 * @param tag
		 * @param request
		 * @param response
		 * @param listener
		 */
		public RequestParams(Activity activity, String tag, BaseRequest request,
				BaseResponse response, ResponseListener listener)
		{
			super();
			this.activity = activity;
			this.tag = tag;
			this.request = request;
			this.response = response;
			this.listener = listener;
		}
	}

	/**
	 * 异步任务线程
	 */
	final class NetworkTask extends AsyncTask
	{

		private RequestParams params;

		/** 创建任务时的 extra 值，用于请求签名 **/
		private String sessionToken;

		/**
		 * Set on the UI thread in onPreExecute before doRequest runs. When false, doRequest
		 * returns at once and onPostExecute does not call the listener a second time.
		 */
		private boolean connected = false;

		/**
		 * 
		 * @param params
		 *            请求参数
		 */
		public NetworkTask(RequestParams params)
		{
			super();
			this.params = params;
			// Copied now, so calling setExtra after the task is built changes neither how this
			// request is signed nor how its reply is verified.
			this.sessionToken = extra;

		}

		@Override
		protected final Object doInBackground(Object[] paramsArr)
		{
			return doRequest();
		}

		@Override
		protected final void onPostExecute(Object obj)
		{
			super.onPostExecute((Void) obj);
			Logger.log("netConnect = " + connected);

			if (params == null || params.listener == null)
			{
				return;
			}
			// When offline, onPreExecute has already delivered the -2 response, so this guard
			// keeps each task to one listener call.
			if (connected)
				params.listener.onResult(params.response);
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			connected = DeviceInfoUtils.isNetworkAvailable(params.activity);
			if (!connected)
			{
				Logger.log("YeepayManager", "", "Network invalid, return RetCode = -2");
				params.response = new BaseResponse();
				params.response.retCode = -2;
				params.response.message = "";
				if (params.listener != null)
				{
					params.listener.onResult(params.response);
				}
			}
			else
			{
				if (params.listener != null)
				{
				}
			}
		}

		/**
		 * 直接运行
		 * 
		 * @return
		 */
		private Void doRequest()
		{
			if (!connected)
				return null;
			try
			{
				HttpConnectWrapper netConnect = new HttpConnectWrapper();

				String tagString = params.tag;
				String req;
				try
				{
					req = params.request.serialize();
				}
				catch (Exception e)
				{
					Logger.log("YeepayManager", "doInBackground()", e.toString());
					// A serialize failure is only logged, and execution continues with a null
					// body.
					req = null;
				}

				Logger.log("YeepayManager", "doInBackground()", "request CommandID = "
						+ params.request.commandId + "  and this is response CommandID = "
						+ params.response.commandId);
				Logger.log("req=" + req);

				HttpConnectResult respConnectObj;
				try
				{
					Hashtable<String, String> httpConnHeader = new Hashtable<String, String>();
					String cryptString = "";

					// The Body-Sign value depends on commandId. For 1, the body digest is
					// encrypted with the LocalStore key and IV. For 769, it is encrypted with the
					// InitRequest's own signKey, and the cast requires 769 to come only from an
					// InitRequest. For 17, 273 and 19, the body is wrapped in a fixed string and
					// digested. Every other id wraps the body in sessionToken.
					if (1 == params.request.commandId)
					{
						cryptString = DesProxy.encryptWithKey(DesProxy.digest(req),
								LocalStore.getInstance().getKey(),
								LocalStore.getInstance().getIv());
					}
					else if (769 == params.request.commandId)//支付
					{
						InitRequest requestMessage = (InitRequest)params.request;
						cryptString = DesProxy.encryptWithKey(DesProxy.digest(req), requestMessage.signKey);

					}
					else if (17 == params.request.commandId
							|| 273 == params.request.commandId
							|| 19 == params.request.commandId)
					{
						cryptString = DesProxy.digest(
								"abcdefghijklmnopqrstuvwx" + req + "abcdefghijklmnopqrstuvwx");
						Logger.log("config 或者 getallfee 验签:" + cryptString);
					}
					else
					{
						cryptString = DesProxy.digest(this.sessionToken + req + this.sessionToken);
					}

					httpConnHeader.put("Body-Sign", cryptString);
					respConnectObj = null;
					// status is shared by all tasks. While it is KIND_ONE, a request tries a null
					// endpoint and then, if fallback is enabled, HttpUtil.Endpoint.DEFAULT.
					// Whichever answers is stored as KIND_TWO or KIND_THREE, and later requests
					// use only that route with no fallback. If neither answers, status stays
					// KIND_ONE and the next request tries both again.
					if (status == HttpUtil.Kind.KIND_ONE)
					{
						respConnectObj = netConnect.sendRequest(tagString,
								req, httpConnHeader, null);
						if (respConnectObj != null)
						{
							status = HttpUtil.Kind.KIND_TWO;
						}
						else if (Settings.Network.isFallbackEnabled())
						{
							respConnectObj = netConnect
									.sendRequest(tagString, req,
											httpConnHeader,
											HttpUtil.Endpoint.DEFAULT);
							if (respConnectObj != null)
							{
								status = HttpUtil.Kind.KIND_THREE;
							}
						}
					}
					else if (status == HttpUtil.Kind.KIND_TWO)
					{
						respConnectObj = netConnect.sendRequest(tagString,
								req, httpConnHeader, null);
					}
					else if (status == HttpUtil.Kind.KIND_THREE)
					{
						respConnectObj = netConnect.sendRequest(tagString,
								req, httpConnHeader,
								HttpUtil.Endpoint.DEFAULT);
					}
				}
				catch (Exception localException2)
				{
					Logger.log("YeepayManager", "doInBackground()",
							localException2.toString());
					// A send exception is treated like an empty reply and ends in retCode -99
					// below.
					respConnectObj = null;
				}

				if (respConnectObj != null)
				{
					String resp = respConnectObj.getBody();
					Logger.log("resp=" + resp);
					Logger.log("YeepayManager", "doInBackground()",
							"respones CommandID = " + params.response.commandId
									+ "  and this is request CommandID = "
									+ params.request.commandId);
					// parse fills the typed response built by the send method. Its commandId is
					// then copied onto the connection result before verification.
					params.response.parse(resp);
					respConnectObj.setCommandId(params.response.commandId);

					// Signatures are checked only on success replies. Replies with commandId
					// 32785, 33041 or 32787 are verified with the same fixed string used to sign
					// the 17/273/19 requests, and all others with sessionToken. A mismatch
					// discards the parsed data and reports retCode 996.
					if (0 == params.response.retCode)
					{
						boolean veryDES = true;
						if ((32785 == params.response.commandId)
								|| (33041 == params.response.commandId)
								|| (32787 == params.response.commandId))
						{
							veryDES = respConnectObj
									.verifySign("abcdefghijklmnopqrstuvwx");
						}
						else
						{
							veryDES = respConnectObj
									.verifySign(sessionToken);
						}

						if (!veryDES)
						{
							params.response = new BaseResponse();
							params.response.retCode = 996;
						}
					}
				}
				else
				{
					Logger.log("YeepayManager", "doInBackground()", "no response!!");
					params.response = new BaseResponse();
					params.response.retCode = -99;
					params.response.message = "";
				}
			}
			catch (Exception localException1)
			{
				// Any other exception, such as a null request or response, yields retCode -1.
				params.response = new BaseResponse();
				params.response.retCode = -1;
				params.response.message = "";
			}
			return null;
		}
	}

	/**
	 * 返回单例
	 * 
	 * @return
	 */
	public synchronized static PrepayManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 获取请求ID，超过10000或不大于0时从1重新开始
	 * 
	 * @return
	 */
	private synchronized static int nextRequestId()
	{
		// The check and the reset run under the class lock, so ids cycle from 1 to 10000. When the
		// counter reads 10000, the call returns 10000 and the counter moves to 10001, which the
		// next call resets so that it returns 1.
		if (requestSeq.get() > 10000 || requestSeq.get() <= 0)
		{
			requestSeq.set(1);
		}
		return requestSeq.getAndIncrement();
	}

	/**
	 * 发送网络请求
	 * 
	 * @param request
	 *            请求参数类
	 * @param listener
	 *            操作返回监听
	 */
	public final void sendRequest(Activity activity, BeginSessionRequest request,
			ResponseListener listener)
	{
		// The BeginSessionResponse created here is the object that parse fills and that the
		// listener later receives. The other send methods follow the same pattern.
		request.seqId = nextRequestId();
		RequestParams params = new RequestParams(activity, "passport",
				request, new BeginSessionResponse(), listener);

		new NetworkTask(params).execute();
	}

	/**
	 * @param activity
	 * @param request
	 * @param listener
	 */
	public final void sendConfigRequest(Activity activity, ConfigRequest request,
			ResponseListener listener)
	{
		request.seqId = nextRequestId();
		RequestParams params = new RequestParams(activity, "passport", request,
				new ConfigResponse(), listener);

		new NetworkTask(params).execute();
	}

	/**
	 * Sends the current token with no listener, so the reply is parsed but never delivered. An
	 * empty token means nothing is sent.
	 */
	public final void sendPreGetRequest(Activity context, PreGetRequest request)
	{
		request.seqId = nextRequestId();
		request.token = token;

		if (request.token == null || "".equals(request.token))
		{
			return;
		}
		final RequestParams params = new RequestParams(context, "passport",request,
				new PreGetResponse(), null);
		new NetworkTask(params).execute();
		// Clears the token and its expiry right after scheduling. The request already holds its
		// own reference, so the pending send still carries the old token.
		PrepayManager.getInstance().saveToken("");
	}

	/**
	 * @param context
	 * @param request
	 * @param listener
	 */
	public final void sendCheckRequest(Activity context, FaqRequest request,
			ResponseListener listener)
	{
		// Same value as the token field, since getInstance returns this instance.
		request.token = PrepayManager.getInstance().getToken();
		request.seqId = nextRequestId();
		RequestParams params = new RequestParams(context, "passport", request,
				new FaqResponse(), listener);
		new NetworkTask(params).execute();
	}

	/**
	 * 充值接口
	 * 
	 * @param activity
	 * @param request
	 * @param listener
	 */
	public final void sendGroupRequest(Activity activity, InitRequest request,
			ResponseListener listener)
	{
		request.seqId = nextRequestId();
		RequestParams params = new RequestParams(activity, "passport", request,
				new InitResponse(), listener);

		new NetworkTask(params).execute();
	}

	public final void sendInfoRequest(Activity activity, InfoRequest request,
			ResponseListener listener)
	{
		request.token = token;
		request.seqId = nextRequestId();
		RequestParams params = new RequestParams(activity, "passport", request,
				new UserAuthResponse(), listener);
		new NetworkTask(params).execute();
	}

	public final void sendPayRequest(Activity activity,
			PayRequest req,
			ResponseListener listener)
	{
		req.token = token;
		req.seqId = nextRequestId();
		RequestParams params = new RequestParams(activity, "passport", req,
				new UserInfoResponse(), listener);
		new NetworkTask(params).execute();
	}

	private String token = "";

	/**
	 * An empty token clears both the token and its expiry. Otherwise the expiry is now plus 30
	 * minutes with milliseconds dropped, formatted in the default time zone; saving at
	 * 14:15:42.500 stores 14:45:42.
	 */
	public final void saveToken(String token)
	{
		if (FlagProvider.isEmpty(token))
		{
			preGetExpire = "";
			this.token = "";
			return;
		}

		Date dateNow = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(dateNow);
		calendar.set(Calendar.MILLISECOND, 0);// 毫秒清为0
		calendar.add(Calendar.MINUTE, 30);
		Date dateAfter = calendar.getTime();
		String expireStr = null;

		if (dateAfter != null && !"".equals(dateAfter))
		{
			String dateFMT = "";
			if ("".equals(dateFMT))
			{
				dateFMT = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFMT);
			expireStr = dateFormat.format(dateAfter);
		}
		preGetExpire = expireStr;
		this.token = token;
	}

	private static volatile String preGetExpire = "";

	/***************************************************************************
	 * 30分钟内 token 是正常状态， 不需要再次 pre_get() 调用已获得新的 token
	 * 
	 * @return true token 正常；否则 false
	 */
	public final boolean isPreGetValid()
	{
		// Returns true only when the token and expiry are both set and the parsed expiry lies in
		// the future. A null parse result counts as expired.
		if (FlagProvider.isEmpty(token)
				|| FlagProvider.isEmpty(preGetExpire))
		{
			return false;
		}

		Date validDate = DateUtils.parse(preGetExpire, "");

		if (null != validDate && validDate.after(new Date()))
		{
			Logger.log("dont rePreGettingData in valid time.");
			return true;
		}

		return false;
	}

	public String getToken()
	{
		return token;
	}

	/**
	 * 构造函数
	 */
	private PrepayManager()
	{
		extra = "";
		token = "";
	}

	/** extra 字段，用于请求签名 */
	private String extra = "";

	/**
	 * Affects only tasks built after this call, because NetworkTask copies extra in its
	 * constructor.
	 */
	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public String getExtra()
	{
		return extra;
	}

	/**
	 * Route state shared by every NetworkTask; only doRequest reads or changes it.
	 */
	private HttpUtil.Kind status = HttpUtil.Kind.KIND_ONE;
}
