/*
 * Extends PayChannel with a limit, a chargeRate starting at 100, and sub-channels; buildList keeps
 * only the entries whose type isSupported accepts.
 */
package com.fentenix.pay.mobile.protocol.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台上的支付方式: 渠道之外另有余额下限 limit、手续费率 chargeRate(百分比, 100 为无手续费)及子渠道
 */
public class PayType extends PayChannel {
	public int limit;
	public int chargeRate = 100;
	public ArrayList channels;

	/** 1/20 支付宝, 2 神州付, 7 余额, 8 充值卡, 9/21 财付通, 15 快捷支付, 22 银联 */
	public static boolean isSupported(int type) {
		switch (type) {
		case 1:
		case 2:
		case 7:
		case 8:
		case 9:
		case 15:
		case 20:
		case 21:
		case 22:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Availability is simply the enabled flag inherited from PayChannel.
	 */
	public boolean isAvailable() {
		return enabled;
	}

	/** 服务器给出的支付方式中本 SDK 支持的, 按原顺序 */
	public static List<PayType> buildList(Context context, ArrayList<PayType> payTypes) {
		List<PayType> list = new ArrayList<PayType>();
		if (payTypes != null) {
			for (PayType pt : payTypes) {
				// Null entries are skipped, and a null input gives an empty list, not null.
				if (pt != null && isSupported(pt.type)) {
					list.add(pt);
				}
			}
		}
		return list;
	}
}
