/*
 * WebViewClient for the AuthDialog page. It shows the owner's progressDialog while a page loads
 * and hides it when the page finishes or fails. Load errors are reported through onAuthError, and
 * every SSL error cancels the load. When the page navigates to the callback URL, it sends the
 * outcome through the owner's callback.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

/**
 * 网页授权类
 * */
final class PayWebViewClient extends WebViewClient {
	/**
	 * The dialog whose progressDialog, callback and callbackUrl these methods use.
	 */
	final AuthDialog owner;

	PayWebViewClient(AuthDialog authDialog) {
		this.owner = authDialog;
	}

	/*
	 * 网页加载完成
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}

		super.onPageFinished(view, url);
	}

	/*
	 * 网页加载开始
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (owner.progressDialog != null) {
			owner.progressDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}

	/*
	 * 网页加载出错
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
		
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The callback is null-checked here, unlike the interception path below.
		if (owner.callback != null) {
			owner.callback.onAuthError(description);
		}
	}

	/*
	 * 网页加载ssl出错处理，证书校验失败时取消加载
	 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
	 */
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Every SSL error, whatever its kind, cancels the load, and no callback method is called.
		handler.cancel();
	}

	/*
	 * 拦截回调地址
	 * 支付宝支付成功返回url为带result则为正常支付
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.log("loading url " + url);
		// This is a prefix match, so the callback URL followed by any query or suffix is
		// intercepted.
		if (url.startsWith(this.owner.callbackUrl)) {
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
				// onAuthClosed only runs when a progressDialog exists.
				AuthDialog.onAuthClosed(owner);
			}
			view.stopLoading();
			// The text may appear anywhere in the URL. Any other callback URL counts as a failure
			// and goes to onAuthResult(false).
			if (url.contains("result=success")) {
				this.owner.callback.onAuthSuccess();
			} else {
				this.owner.callback.onAuthResult(false);
			}
			// Returning true stops the WebView from loading the callback URL itself.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
