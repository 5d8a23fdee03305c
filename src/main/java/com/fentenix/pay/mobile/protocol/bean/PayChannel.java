/*
 * Channel bean with public fields; enabled starts true.
 */
package com.fentenix.pay.mobile.protocol.bean;

import java.util.List;

/**
 * 支付渠道
 */
public class PayChannel {
	public int type;
	public int code;
	public String name;
	public int channel;
	public boolean enabled = true;
	public int ceiling;
	public int minAmount;
	public String channelName;

	/**
	 * Linear scan that returns the first non-null channel with a matching type; a null list or no
	 * match gives null, and an element that is not a PayChannel throws ClassCastException.
	 */
	public static PayChannel findByType(List channels, int type) {
		if (channels == null) {
			return null;
		}
		for (Object o : channels) {
			PayChannel channel = (PayChannel) o;
			if (channel != null && channel.type == type) {
				return channel;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return type + ":" + name;
	}
}
