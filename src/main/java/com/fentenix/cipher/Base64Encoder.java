/*
 * Encodes a string as standard Base64: its UTF-8 bytes are read three at a time, and each group
 * becomes four alphabet characters, with '=' standing in for zero padding.
 */
package com.fentenix.cipher;

import java.nio.charset.Charset;

public final class Base64Encoder
{
	public static String encode(String data)
	{
		// the UTF-8 bytes, one to a char, as AccountCache decodes them
		char[] datas = new String(data.getBytes(Charset.forName("UTF-8")), Charset.forName("ISO-8859-1")).toCharArray();
		// Rounds the length up to a multiple of three. The extra slots stay zero, so the shifts
		// below need no special case at the end of the input.
		char[] intdatas = new char[(datas.length + 2) / 3 * 3];
		System.arraycopy(datas, 0, intdatas, 0, datas.length);
		int N = (intdatas.length + 2) / 3;
		char[] base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".toCharArray();
		char[] sixbit = new char[4];
		char[] result = new char[N * (sixbit.length)];
		for (int i = 0; i < N; i++)
		{
			sixbit[0] = (char)(intdatas[3 * i] >>> 2); // 11111100 取数据的 前六位
			sixbit[1] = (char)(((intdatas[3 * i] & 0x03) << 4) | (intdatas[3 * i + 1] >>> 4));
			// 00000011 取数据的后2位 左移4 | 11110000 取数据下个字符的 前4位 右移4
			sixbit[2] = (char)(((intdatas[3 * i + 1] & 0x0f) << 2) | (intdatas[3 * i + 2] >>> 6));
			sixbit[3] = (char)(intdatas[3 * i + 2] & 0x3f); // 00111111 取数据的后6位
			for (int j = 0; j < 4; j++)
			{
				result[i * 4 + j] = base64[sixbit[j]];
			}
		}
		// num counts the padding bytes, from 0 to 2. For "ab", two bytes pad to three, N is 1, and
		// the last of the four output characters becomes '='.
		int num = intdatas.length - datas.length;
		for (int i = result.length - num; i < result.length; i++)
		{
			result[i] = '=';
		}
		return new String(result);
	}
}
