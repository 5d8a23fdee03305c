/*
 * Hosts the payment flow. onCreate takes the callback parked in pendingCallback, clears it and
 * starts PayProxy.pay. Each lifecycle callback this class overrides, plus activity results and key
 * presses, is then forwarded to that same proxy.
 */
package com.fentenix.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

/**
 * 支付界面所在的 Activity: 创建时开始 PayProxy.pay, 把结果、按键与生命周期交给它
 */
public class PayActivity extends Activity {
	/** SDKApi.startPay 交来的回调 */
	public static IPayResultCallback pendingCallback;
	private PayProxy proxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proxy = new PayProxy();
		IPayResultCallback callback = pendingCallback;
		// Cleared before pay so that the static field does not keep the callback for a later
		// launch.
		pendingCallback = null;
		proxy.pay(this, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode and data are passed on; resultCode is not.
		proxy.onActivityResult(requestCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the proxy consumes the key, the Activity's default handling is skipped.
		return proxy.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		proxy.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		proxy.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		proxy.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		proxy.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		proxy.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle runs after the proxy's onDestroy, as the last step of the activity's life.
		proxy.onDestroy();
		proxy.recycle();
	}
}
