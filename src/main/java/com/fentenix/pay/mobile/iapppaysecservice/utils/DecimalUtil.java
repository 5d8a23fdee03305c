/*
 * Multiplies decimal strings exactly; calculate rounds half up to an integer, e.g. 1.5 × 3 = 4.5
 * gives 5, while calculateAmount keeps the full scale.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.math.BigDecimal;

public final class DecimalUtil {
	/** 两数相乘, 结果取整(四舍五入) */
	public static BigDecimal calculate(String a, String b) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(0, BigDecimal.ROUND_HALF_UP);
	}

	/** 三数相乘 */
	public static BigDecimal calculateAmount(String a, String b, String c) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).multiply(new BigDecimal(c));
	}
}
