/*
 * Wraps a server reply body together with its optional signature, and checks that signature
 * against a key.
 */
package com.fentenix.pay.mobile.iapppaysecservice.http;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;

/**
 * 服务器应答: 正文与头 Body-Sign 中的签名
 */
public final class HttpConnectResult {
	private final String sign;
	private final String body;
	private int status;
	private int commandId;

	public HttpConnectResult(String body) {
		this(null, body);
	}

	public HttpConnectResult(String sign, String body) {
		this.sign = sign;
		this.body = body;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBody() {
		return body;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	/** 签名须为 digest(key + 正文 + key) */
	public boolean verifySign(String key) {
		// A result made with the one-argument constructor has no sign and so never verifies.
		if (sign == null || body == null) {
			return false;
		}
		// The comparison ignores case, so both upper-case and lower-case hex digests match.
		return sign.equalsIgnoreCase(DesProxy.digest(key + body + key));
	}
}
