/*
 * Drives the WebView of PayWebDialog for the Tenpay web payment. It shows the dialog's loading
 * indicator while a page loads and watches navigation for the configured return URL. Reaching that
 * URL ends the flow through the dialog's result listener, and so does a page load error; an SSL
 * error cancels the load.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

final class TenpayWebClient extends WebViewClient {
    final PayWebDialog owner;

    TenpayWebClient(PayWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Logger.log("onPageFinished url " + url);
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("onPageStarted url " + url);
        if (owner.loadingDialog != null)
            owner.loadingDialog.show();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log("onReceivedError failingUrl "
                + failingUrl + " errorCode:" + errorCode);
        if (owner.loadingDialog != null)
            owner.loadingDialog.dismiss();
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (owner.resultListener != null) {
            // A load error ends the payment through onFailure with the WebView's description text.
            owner.resultListener.onFailure(description);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() aborts the load, so a page with a certificate error is not shown and no
        // listener is called.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(PayWebDialog.TAG, "shouldOverrideUrlLoading",
                "shouldOverrideUrlLoading loading url " + url);
        // A URL that starts with the return URL means the gateway has finished; for example,
        // returnUrl plus "?pay_result=0" goes to onSuccess, and one without pay_result=0 goes to
        // onPayResult(false).
        if (url.startsWith(owner.returnUrl)) {
            if (owner.loadingDialog != null) {
                owner.loadingDialog.dismiss();
                PayWebDialog.notifyClosed(owner);
            }
            view.stopLoading();
            if (url.contains("pay_result=0")) {
                owner.resultListener.onSuccess();
            } else {
                owner.resultListener.onPayResult(false);
            }
            // Returning true keeps the WebView from loading the return URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
