/*
 * Registers a user under command id 6. It sends the mode and a timestamp, plus the name and
 * password when a RegisterInfo is set.
 */
package com.fentenix.pay.mobile.protocol.request;

import com.fentenix.pay.mobile.protocol.bean.RegisterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册: 模式 1 用户名密码, 0 静默注册
 */
public class PayRequest extends BaseRequest {
	private RegisterInfo info;
	private int mode;
	private long time;

	public PayRequest() {
		commandId = 6;
	}

	/** 记下请求时间 */
	public void prepare() {
		// Time stays 0 unless prepare runs before writeBody, so call it just before the request is
		// written.
		time = System.currentTimeMillis();
	}

	public void setInfo(RegisterInfo info) {
		this.info = info;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("Mode", mode);
		body.put("Time", time);
		// Without info, only Mode and Time are written.
		if (info != null) {
			body.put("UserName", info.userName);
			body.put("Password", info.password);
		}
	}
}
