/*
 * Shows a payment URL in a dialog holding a JavaScript-enabled WebView, and tells an AuthCallback
 * how it ended. The closed flag limits the cancel path to at most one onAuthResult(true).
 * onAuthClosed sets that same flag, so a cancel that comes after a result stays silent.
 * callbackUrl is empty until setCallbackUrl is called.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 支付宝 WAP 支付页; 回到 callbackUrl 或用户关闭页面时通知 callback
 */
public class AuthDialog extends Dialog {
	public interface AuthCallback {
		void onAuthSuccess();

		void onAuthError(String reason);

		/** true: 用户离开了支付页; false: 支付未成功 */
		void onAuthResult(boolean userClosed);
	}

	private final String url;
	ProgressDialog progressDialog;
	AuthCallback callback;
	String callbackUrl = "";
	private boolean closed;

	public AuthDialog(Activity activity, String url) {
		super(activity);
		this.url = url;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("加载中，请稍候...");
		// Runs when the dialog is cancelled; if no callback is set, closed is still set, but no
		// one is told.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!closed) {
					closed = true;
					if (callback != null) {
						callback.onAuthResult(true);
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PayWebViewClient(this));
		setContentView(webView);
		webView.loadUrl(url);
	}

	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/** 支付页已给出结果, 之后关闭不再通知 */
	static void onAuthClosed(AuthDialog dialog) {
		dialog.closed = true;
	}
}
