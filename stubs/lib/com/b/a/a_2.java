// Stand-in for the analytics library's activity hooks (com.b.a.a_2): no analytics service here.
package com.b.a;

import android.app.Activity;

public final class a_2 {
	/** 页面暂停 */
	public static void a(Activity activity) {
	}

	/** 页面恢复 */
	public static void b(Activity activity) {
	}

	/** 启动 */
	public static void c(Activity activity) {
	}
}
