/*
 * Receives the callbacks that PayWebViewClient makes on behalf of the WAP AuthDialog. Each
 * callback dismisses the dialog if it is showing and dispatches one PayMessage with what 9999 to
 * the flow's callerHandler. The mapping is: onAuthSuccess gives 1001, onAuthError gives 1002,
 * onAuthResult(true) gives 10031, and onAuthResult(false) gives 10032.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.proxy.AppConfig;

import java.util.HashMap;

final class AuthListener implements AuthDialog.AuthCallback {
    /**
     * Supplies the dialog to close and the order fields for each PayMessage.
     */
    final AliPayFlow owner;
    AuthListener(AliPayFlow aliPayFlow) {
        this.owner = aliPayFlow;
    }
    /**
     * Called when the intercepted callback URL contains "result=success". It logs 22304, the same
     * event AliPayHandler logs on its "9000" path.
     */
    @Override
    public final void onAuthSuccess() {
        Analytics.onEvent("22304", null);
        if (this.owner.authDialog != null && this.owner.authDialog.isShowing()) {
            this.owner.authDialog.dismiss();
        }
        Message msg = Message.obtain();
        msg.what = 9999;
        PayMessage payResult = new PayMessage();
        payResult.payFlag = true;
        payResult.direct = owner.loginRequired;
        payResult.payType = owner.payType;
        payResult.orderId = owner.orderId;
        payResult.orderToken = owner.serverParam;
        payResult.resultCode = 1001;
        payResult.payType = owner.payType;
        msg.obj = payResult;
        owner.callerHandler.dispatchMessage(msg);
    }
    /**
     * Called from PayWebViewClient.onReceivedError. The WebView's error description is stored
     * under the error_AliPayPayFail key.
     */
    @Override
    public final void onAuthError(String reason) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        String payType = "error_AliPayPayFail";
        infoMap.put(payType, reason);
        Analytics.onEvent("22306", infoMap);

        if (this.owner.authDialog != null && this.owner.authDialog.isShowing()) {
            this.owner.authDialog.dismiss();
        }
        Message msg = Message.obtain();
        msg.what = 9999;
        PayMessage payResult = new PayMessage();
        payResult.payFlag = true;
        payResult.direct = owner.loginRequired;
        payResult.payType = owner.payType;
        payResult.orderId = owner.orderId;
        payResult.orderToken = owner.serverParam;
        payResult.resultCode = 1002;
        payResult.payType = owner.payType;
        msg.obj = payResult;
        owner.callerHandler.dispatchMessage(msg);
    }
    /**
     * Event 22307 is logged before the branch, so it is logged for both outcomes. PayWebViewClient
     * calls this method only with false.
     */
    @Override
    public final void onAuthResult(boolean success) {
        Analytics.onEvent("22307", null);
        if (success) {
            Analytics.onEvent("22340", null);
            // Clears the retry counter on the shared AppConfig singleton; only the true branch
            // touches it.
            AppConfig.getInstance().retryCount = 0;
            if (this.owner.authDialog != null && this.owner.authDialog.isShowing()) {
                this.owner.authDialog.dismiss();
            }
            Message msg = Message.obtain();
            msg.what = 9999;
            PayMessage payResult = new PayMessage();
            payResult.payFlag = true;
            payResult.direct = owner.loginRequired;
            payResult.payType = owner.payType;
            payResult.orderId = owner.orderId;
            payResult.orderToken = owner.serverParam;
            payResult.resultCode = 10031;
            payResult.payType = owner.payType;
            msg.obj = payResult;
            owner.callerHandler.dispatchMessage(msg);
        } else {
            if (this.owner.authDialog != null && this.owner.authDialog.isShowing()) {
                this.owner.authDialog.dismiss();
            }
            Message msg = Message.obtain();
            msg.what = 9999;
            PayMessage payResult = new PayMessage();
            payResult.payFlag = true;
            payResult.direct = owner.loginRequired;
            payResult.payType = owner.payType;
            payResult.orderId = owner.orderId;
            payResult.orderToken = owner.serverParam;
            payResult.resultCode = 10032;
            payResult.payType = owner.payType;
            msg.obj = payResult;
            owner.callerHandler.dispatchMessage(msg);
        }
    }
}
