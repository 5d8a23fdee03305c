/*
 * Parses a result string made of name={value} fields, reading resultStatus in the constructor.
 * check() verifies the SHA1-with-RSA signature of the result field against the configured Alipay
 * public key. Only status 9000 goes on to verification, and a missing part or any crypto failure
 * gives 1.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.util.Base64;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝结果串: check() 0 未成功, 1 成功但签名校验失败, 2 成功且签名正确
 */
public final class ResultParser {
	private final String text;
	private final Activity activity;
	String resultStatus;

	public ResultParser(String text, Activity activity) {
		this.text = text;
		this.activity = activity;
		resultStatus = field("resultStatus");
	}

	/**
	 * Returns the text between "name={" and the next "}", or "" when either is absent; e.g.
	 * resultStatus={9000};memo={} gives 9000. A value that contains a closing brace is cut at that
	 * brace.
	 */
	private String field(String name) {
		int start = text.indexOf(name + "={");
		if (start < 0) {
			return "";
		}
		start += name.length() + 2;
		int end = text.indexOf("}", start);
		return end < 0 ? "" : text.substring(start, end);
	}

	public int check() {
		if (!"9000".equals(resultStatus)) {
			return 0;
		}
		String result = field("result");
		int at = result.indexOf("&sign_type=");
		int signAt = result.indexOf("&sign=\"");
		if (at < 0 || signAt < 0) {
			return 1;
		}
		// The signed content is everything before &sign_type=, and the base64 signature lies
		// between &sign=" and the last quote in the field.
		String content = result.substring(0, at);
		String sign = result.substring(signAt + 7, result.lastIndexOf('"'));
		String publicKey = PayConfigHelper.getInstance(activity).getAliPayConfig().alipayPublicKey;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? 2 : 1;
		} catch (Exception e) {
			return 1;
		}
	}
}
