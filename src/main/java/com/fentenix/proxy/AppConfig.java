/*
 * Process-wide holder of payment settings and state, reached through the lazily created singleton
 * from getInstance. Fields are public and mutable, so callers read and write them directly;
 * PayProxy.init stores the application context and order info here.
 */
package com.fentenix.proxy;

import android.content.Context;

import com.fentenix.pay.mobile.response.ChargeResponse;
import com.fentenix.pay.mobile.response.TokenResponse;

public class AppConfig {
	private static AppConfig instance = null;
	public String appId;
	public int height;
	public TokenResponse payView;
	public int payType;
	public int width;
	private Context context;
	public String notifyUrl;
	public String callbackUrl;
	public String channelId;
	/**
	 * orderInfo and extraInfo start as empty strings rather than null.
	 */
	public String orderInfo = "";
	public String extraInfo = "";
	public String userId;

	private String sessionKey;
	public boolean sandboxMode = false;
	public int retryCount = 0;
	public int timeout = 0;
	public boolean autoRetry = true;
	
	public ChargeResponse loginView;
	public String transId;
	public String productName;
	public String productDesc;
	public int statusCode;
	public int errorCode;
	public int resultCode;
	
	public boolean debugMode = false;

	/**
	 * 获取类实例
	 */
	public static AppConfig getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		}
		return instance;
	}

	public final void setContext(Context paramContext) {
		this.context = paramContext;
	}

	public final void setSessionKey(String paramString) {
		this.sessionKey = paramString;
	}
}
