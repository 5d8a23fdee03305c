/*
 * Builds a signed gateway URL. Parameters are sorted by name, null or empty values are dropped,
 * and the rest are joined as key=value twice: raw for signing and URL-encoded for the query. The
 * sign is the lowercased MD5 of the raw string with AlipayParams.md5Key appended.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.wap;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 WAP 网关地址: 参数按名排序, 以 MD5 密钥签名(sign)后拼在网关后
 */
public final class UrlBuilder {
	public static String build(String gateway, Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		StringBuilder plain = new StringBuilder();
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				if (e.getValue() == null || e.getValue().length() == 0) {
					continue;
				}
				if (plain.length() > 0) {
					plain.append('&');
					query.append('&');
				}
				plain.append(e.getKey()).append('=').append(e.getValue());
				query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), AlipayParams.inputCharset));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String sign = DesProxy.digest(plain + AlipayParams.md5Key).toLowerCase();
		// The query is appended directly, so the gateway must already end with its separator; e.g.
		// a gateway ending in ? with {b=2, a=1} gives ?a=1&b=2&sign=...
		return gateway + query + "&sign=" + sign;
	}
}
