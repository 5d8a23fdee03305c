/*
 * Dialog that hosts a JavaScript-enabled WebView, which loads the payment url with a
 * TenpayWebClient handling its navigation. The closed flag lets a user-closed report happen at
 * most once. Cancelling reports onPayResult(true) only while closed is false. notifyClosed sets
 * the flag, so a cancel after the page has given a result reports nothing.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 财付通 WAP 支付页; 回到 returnUrl 或用户关闭页面时通知 resultListener
 */
public class PayWebDialog extends Dialog {
    static final String TAG = PayWebDialog.class.getSimpleName();

    public interface ResultListener {
        void onSuccess();

        void onFailure(String reason);

        /** true: 用户离开了支付页; false: 支付未成功 */
        void onPayResult(boolean userClosed);
    }

    private final String url;
    ProgressDialog loadingDialog;
    ResultListener resultListener;
    /**
     * Empty until setReturnUrl is called.
     */
    String returnUrl = "";
    private boolean closed;

    public PayWebDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("加载中，请稍候...");
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A second cancel, or a cancel after notifyClosed, reports nothing; with no
                // listener set, the cancel still marks closed but notifies no one.
                if (!closed) {
                    closed = true;
                    if (resultListener != null) {
                        resultListener.onPayResult(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in onCreate, so the page starts loading only when the dialog is
        // first shown.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TenpayWebClient(this));
        setContentView(webView);
        webView.loadUrl(url);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** 支付页已给出结果, 之后关闭不再通知 */
    static void notifyClosed(PayWebDialog dialog) {
        dialog.closed = true;
    }
}
