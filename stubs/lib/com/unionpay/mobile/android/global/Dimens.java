// Stand-in for UnionPay's payment plugin: its global layout sizes (pixels).
package com.unionpay.mobile.android.global;

public final class Dimens {
	public static int itemHeight = 60;
	public static int headerHeight = 60;
	public static int iconSize = 32;
}
