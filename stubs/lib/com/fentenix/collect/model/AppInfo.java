// Stand-in for the payment SDK's data collection record AppInfo (com.fentenix.collect): its server is not available.
package com.fentenix.collect.model;

public final class AppInfo {
	private final String f0;
	private final String f1;
	private final String f2;
	private final String f3;
	private final String f4;

	public AppInfo(String f0, String f1, String f2, String f3, String f4) {
		this.f0 = f0;
		this.f1 = f1;
		this.f2 = f2;
		this.f3 = f3;
		this.f4 = f4;
	}

	@Override
	public String toString() {
		return f0 + "|" + f1 + "|" + f2 + "|" + f3 + "|" + f4;
	}
}
