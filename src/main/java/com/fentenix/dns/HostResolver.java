/*
 * Keeps a host-to-address table in one shared instance that all threads use. Setting a null
 * address removes the entry, so resolve returns null again and the caller connects by host name.
 */
package com.fentenix.dns;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器域名到地址的设置; 没有设置的域名返回 null, 按域名直连
 */
public final class HostResolver {
	private static final HostResolver instance = new HostResolver();
	private final Map<String, String> addresses = new HashMap<String, String>();

	public static HostResolver getInstance() {
		return instance;
	}

	public synchronized void setAddress(String host, String address) {
		if (address == null) {
			addresses.remove(host);
		} else {
			addresses.put(host, address);
		}
	}

	public synchronized String resolve(String host) {
		return addresses.get(host);
	}
}
