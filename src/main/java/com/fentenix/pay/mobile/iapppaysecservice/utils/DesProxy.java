/*
 * Crypto helpers: MD5 as uppercase hex, triple-DES with hex ciphertext, and a raw RSA modPow
 * signature. nextKeyId picks a random index and clears the pair, and getKeyPair then lazily builds
 * a fresh key and IV. The int-sequence encrypt and decrypt overloads use the key saved in
 * LocalStore instead, and run only when the given sequence matches its index. Failures return ""
 * instead of throwing.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要、3DES 加解密与支付结果签名
 */
public final class DesProxy {
	private static final SecureRandom random = new SecureRandom();
	/**
	 * -1 until nextKeyId runs, then 1 to 9999, because nextInt(9999) yields 0 to 9998.
	 */
	private static int keyIndex = -1;
	private static KeyPair keyPair;

	/** 密钥长度与偏移 */
	public static final class KeyInfo {
		private final int length;
		private final int offset;

		KeyInfo(int length, int offset) {
			this.length = length;
			this.offset = offset;
		}

		public int getKeyLength() {
			return length;
		}

		public int getKeyOffset() {
			return offset;
		}
	}

	/** 密钥与向量 */
	public static final class KeyPair {
		private final String first;
		private final String second;

		KeyPair(String first, String second) {
			this.first = first;
			this.second = second;
		}

		public String getFirst() {
			return first;
		}

		public String getSecond() {
			return second;
		}
	}

	/** 新的密钥序号, 随后 getKeyPair 给出这一序号的新密钥 */
	public static synchronized int nextKeyId() {
		keyIndex = 1 + random.nextInt(9999);
		keyPair = null;
		return keyIndex;
	}

	public static synchronized int getKeyIndex() {
		return keyIndex;
	}

	public static KeyInfo getKeyInfo() {
		// Always 24 bytes at offset 0, which matches the key length crypt builds.
		return new KeyInfo(24, 0);
	}

	public static synchronized KeyPair getKeyPair() {
		if (keyPair == null) {
			// The 24-character key fills the 24-byte triple-DES key, and the IV takes 8 characters
			// of a second id to fill the 8-byte block.
			keyPair = new KeyPair(SessionIds.generate(), SessionIds.generate().substring(0, 8));
		}
		return keyPair;
	}

	/** 本地保存的密钥序号 */
	public static int getKeySeq() {
		return LocalStore.getInstance().getKeyIndex();
	}

	/** MD5, 大写十六进制 */
	public static String digest(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// MD5 yields 16 bytes, so the result is 32 hex characters, or "" if hashing fails.
			return toHex(md.digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String encryptWithKey(String s, String key, String iv) {
		return crypt(Cipher.ENCRYPT_MODE, s, key, iv);
	}

	public static String encryptWithKey(String s, String key) {
		return crypt(Cipher.ENCRYPT_MODE, s, key, null);
	}

	public static String encrypt(String s, String key) {
		return crypt(Cipher.ENCRYPT_MODE, s, key, null);
	}

	public static String decrypt(String s, String key) {
		return crypt(Cipher.DECRYPT_MODE, s, key, null);
	}

	/** 用序号 keySeq 的本地密钥加密; 本地没有这一序号的密钥时返回 "" */
	public static String encrypt(String s, int keySeq) {
		LocalStore store = LocalStore.getInstance();
		if (keySeq < 0 || keySeq != store.getKeyIndex()) {
			return "";
		}
		// The stored IV is non-null here, so this path uses CBC; the key-only overloads pass a
		// null IV and use ECB.
		return crypt(Cipher.ENCRYPT_MODE, s, store.getKey(), store.getIv());
	}

	public static String decrypt(String s, int keySeq) {
		LocalStore store = LocalStore.getInstance();
		if (keySeq < 0 || keySeq != store.getKeyIndex()) {
			return "";
		}
		return crypt(Cipher.DECRYPT_MODE, s, store.getKey(), store.getIv());
	}

	/** RSA 私钥签名: text 的 UTF-8 字节作大数, 以十六进制私钥指数与模数运算, 结果十六进制 */
	public static String encryptResult(String text, String privateKey, String modulus) {
		try {
			BigInteger d = new BigInteger(privateKey, 16);
			BigInteger n = new BigInteger(modulus, 16);
			BigInteger m = new BigInteger(1, text.getBytes("UTF-8"));
			// The message must be numerically below the modulus, otherwise "" is returned; no
			// padding is added, and toString(16) drops leading zero digits.
			if (m.compareTo(n) >= 0) {
				return "";
			}
			return m.modPow(d, n).toString(16);
		} catch (Exception e) {
			return "";
		}
	}

	private static String crypt(int mode, String s, String key, String iv) {
		if (s == null || key == null || key.length() == 0) {
			return "";
		}
		try {
			byte[] k = new byte[24];
			byte[] kb = key.getBytes("UTF-8");
			// The key bytes repeat cyclically to fill 24 bytes, e.g. a 16-byte key becomes bytes
			// 0–15 followed by 0–7; longer keys are cut at 24.
			for (int i = 0; i < 24; i++) {
				k[i] = kb[i % kb.length];
			}
			Cipher cipher;
			SecretKeySpec spec = new SecretKeySpec(k, "DESede");
			if (iv != null) {
				byte[] v = new byte[8];
				byte[] vb = iv.getBytes("UTF-8");
				// The IV bytes are zero-padded or truncated to exactly 8.
				System.arraycopy(vb, 0, v, 0, Math.min(8, vb.length));
				cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
				cipher.init(mode, spec, new IvParameterSpec(v));
			} else {
				cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				cipher.init(mode, spec);
			}
			if (mode == Cipher.ENCRYPT_MODE) {
				return toHex(cipher.doFinal(s.getBytes("UTF-8")));
			}
			// Input hex may be in either case; fromHex drops a trailing odd character, and
			// malformed hex or a wrong key gives "".
			return new String(cipher.doFinal(fromHex(s)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Character.forDigit gives lowercase digits, hence the toUpperCase.
			sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	private static byte[] fromHex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
