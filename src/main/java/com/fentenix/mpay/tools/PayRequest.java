/*
 * Checks a signature by raw RSA: the hex value is raised to the public exponent modulo the key's
 * modulus, and the text it yields is then checked.
 */
package com.fentenix.mpay.tools;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付结果签名校验
 */
public final class PayRequest {
	/**
	 * 签名(十六进制)以应用公钥(Base64 X.509)还原, 须为 "商品名&1001" (支付成功的结果码)
	 */
	public static boolean isLegalSign(String sign, String publicKey) {
		if (sign == null || sign.length() == 0 || publicKey == null) {
			return false;
		}
		try {
			RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			BigInteger s = new BigInteger(sign, 16);
			// A value not below the modulus is turned away, because a real RSA signature is always
			// smaller than the modulus.
			if (s.compareTo(key.getModulus()) >= 0) {
				return false;
			}
			// Text such as "Coins&1001" passes, because the '&' is not at index 0 and everything
			// after the last '&' is exactly "1001".
			String text = new String(s.modPow(key.getPublicExponent(), key.getModulus()).toByteArray(), "UTF-8");
			int amp = text.lastIndexOf('&');
			return amp > 0 && text.substring(amp + 1).equals("1001");
		} catch (Exception e) {
			// A bad key text, a non-hex signature or any decoding error gives false instead of an
			// exception.
			return false;
		}
	}
}
