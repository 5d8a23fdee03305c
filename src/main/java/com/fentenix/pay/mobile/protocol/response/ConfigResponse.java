/*
 * Parses the configuration reply into a flat key/value map built from Body.Config when retCode is
 * 0.
 */
package com.fentenix.pay.mobile.protocol.response;

import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.response.ResponseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器配置应答
 */
public class ConfigResponse extends BaseResponse {
	public Map configMap;

	public ConfigResponse() {
		commandId = 0x8011;
	}

	@Override
	public void parseResponse(String s) throws JSONException, ResponseException {
		super.parseResponse(s);
		if (retCode == 0) {
			if (body == null)
				throw new ResponseException("body is null");
			// The map is created only on success, so on a nonzero retCode configMap stays null. A
			// Config that is missing or not an object yields an empty map.
			configMap = new HashMap();
			JSONObject config = body.optJSONObject("Config");
			if (config != null) {
				for (Iterator it = config.keys(); it.hasNext();) {
					String key = (String) it.next();
					// Copies each key from config.keys() one by one with its getString value.
					configMap.put(key, config.getString(key));
				}
			}
		}
	}
}
