/*
 * Asks for the server configuration under command id 17, sending only the client's configuration
 * version as CfgVersion.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取服务器配置
 */
public class ConfigRequest extends BaseRequest {
	private String version;

	public ConfigRequest() {
		commandId = 17;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// A null version removes the key, so this body key is then absent.
		body.put("CfgVersion", version);
	}
}
