/*
 * Carries an authentication mode with a user name and password under command id 5, and writes all
 * three into the body as Mode, UserName and Password.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证: 模式 4 证书(userDc), 3 用户名密码, 1 用户名
 */
public class InfoRequest extends BaseRequest {
	private int mode;
	private String userName;
	private String password;

	public InfoRequest() {
		commandId = 5;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// Mode is always written and is 0 when setMode is never called; a null name or password
		// drops that key.
		body.put("Mode", mode);
		body.put("UserName", userName);
		body.put("Password", password);
	}
}
