// Stand-in for the UnionPay plugin's launcher (UPPay assist): starts its pay activity for result 10.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class a_2 {
	/** Starts the pay activity with the order token and mode ("00" production). */
	public static void a(Activity activity, Class<?> payActivity, String token, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("paydata", token);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
	}
}
