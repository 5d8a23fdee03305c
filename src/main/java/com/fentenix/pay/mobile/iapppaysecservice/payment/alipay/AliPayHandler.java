/*
 * Turns two kinds of result into one PayMessage with what 9999 for the flow's callerHandler. what
 * 2 carries the result string passed back from AuthRequest, and ResultParser judges it. what 1004
 * carries the retCode posted by NetworkErrorListener or RetryErrorListener. Before sending, every
 * path also logs an Analytics event or dismisses the owner's AuthDialog if it is showing. Delivery
 * uses dispatchMessage, so callerHandler runs inline on this handler's thread instead of through
 * its queue.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.HashMap;

final class AliPayHandler extends Handler {
    /**
     * The flow whose activity, dialog, order ids and pay type fill every PayMessage built here.
     */
    final AliPayFlow owner;

    AliPayHandler(AliPayFlow f) {
        this.owner = f;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2: {
                String strRet = (String) message.obj;
                Logger.log("AliPayHandler", "handleMessage()", "strRet: " + strRet);
                try {
                    // Shape check with numbers: if "memo=" is missing, indexOf gives -1 and the
                    // start becomes 4. If ";result=" is missing, the end is -1, so substring
                    // throws because end is less than start, and control goes to the catch. A null
                    // string fails at indexOf and takes the same catch.
                    int imemoStart = strRet.indexOf("memo=");
                    imemoStart += "memo=".length();
                    int imemoEnd = strRet.indexOf(";result=");
                    // 返回串格式不符时此处抛出异常
                    strRet.substring(imemoStart, imemoEnd);

                    // resultStatus is read only after check() has run. The branches below handle
                    // retVal 1, retVal 0, retVal 2 with status "9000", and every other
                    // combination.
                    ResultParser resultChecker = new ResultParser(strRet, owner.activity);
                    int retVal = resultChecker.check();

                    Logger.log("resultChecker.resultStatus "
                            + resultChecker.resultStatus);

                    Logger.log("AliPayHandler", "handleMessage()", "retVal: " + retVal);
                    // retVal 1 shows the localized pay_check_sign_failed alert and then reports
                    // resultCode 10032, the same code as the generic failure.
                    if (retVal == 1) {
                        Activity activity = owner.activity;
                        ResourceStrings.init(owner.activity);
                        displayAlertDialog(activity, ResourceStrings.getString("pay_check_sign_failed"));
                        // The 22306 event with value "1" is only logged when login was not
                        // required.
                        if (!owner.loginRequired) {
                            HashMap<String, String> infoMap = new HashMap<String, String>();
                            String payType = "error_AliPayPayFail";
                            infoMap.put(payType, "1");
                            Analytics.onEvent("22306", infoMap);
                        }
                        if (this.owner.authDialog != null
                                && this.owner.authDialog.isShowing()) {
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
                    } else {
                        // retVal 0 always ends in 10032. Status "6001" logs event 22307 with no
                        // map, and any other status logs 22306 with value "0".
                        if (retVal == 0) {
                            if ("6001".equals(resultChecker.resultStatus)) {
                                Analytics.onEvent("22307", null);
                            } else {
                                HashMap<String, String> infoMap = new HashMap<String, String>();
                                String payType = "error_AliPayPayFail";
                                infoMap.put(payType, "0");
                                Analytics.onEvent("22306", infoMap);
                            }
                            if (this.owner.authDialog != null
                                    && this.owner.authDialog.isShowing()) {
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
                        } else {
                            // This is the only what-2 path that reports 1001: it needs both retVal
                            // 2 and status "9000".
                            if (retVal == 2 && "9000".equals(resultChecker.resultStatus)) {
                                Analytics.onEvent("22304", null);
                                Logger.log("AliPayHandler", "handleMessage()", "alipay pay finish and start query PayResult");
                                if (this.owner.authDialog != null
                                        && this.owner.authDialog.isShowing()) {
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

                            } else {
                                // For every other case, status "6001" sends no PayMessage and
                                // leaves the dialog as it is. Any other status reports 10032. For
                                // example, retVal 2 with "6001" stays silent, while retVal 2 with
                                // "4000" gives 10032.
                                if (!"6001".equals(resultChecker.resultStatus)) {
                                    if (this.owner.authDialog != null
                                            && this.owner.authDialog.isShowing()) {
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
                    }
                } catch (Exception e) {
                    // The catch covers the whole try, including the dispatchMessage calls. Besides
                    // the PayMessage with 10032, it cancels authHelper when one was started.
                    Logger.log("AliPayHandler", "handleMessage()", e.toString());
                    if (owner.authHelper != null) {
                        owner.authHelper.cancel();
                    }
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
                break;
            case 1004: {
                // obj is the Integer that the error listeners build from retCode. The analytics
                // map stores it as a string, which is "null" when obj is null.
                Integer failCode = (Integer) message.obj;
                boolean needRetry = false;
                HashMap<String, String> infoMap = new HashMap<String, String>();
                String payType = "error_AliPayPayFail";
                infoMap.put(payType, String.valueOf(failCode));
                Analytics.onEvent("22306", infoMap);
                // The null check runs before the comparisons unbox failCode. -2, -1, -99, 10032
                // and 217 report 10032; any other code, or null, reports 1002. For example, -1
                // gives 10032 and 500 gives 1002.
                if (failCode != null && (failCode == -2 || failCode == -1 || failCode == -99 || failCode == 10032 || failCode == 217)) {
                    needRetry = true;
                }

                if (!needRetry) {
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
                break;
            default:
                break;
        }
        // Runs after the switch for every what value, including unknown ones.
        super.handleMessage(message);
    }

    /**
     * ResourceStrings.init runs before getString here as everywhere else. The button has no
     * listener, so clicking it only closes the alert.
     */
    void displayAlertDialog(final Activity activity, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("提示");
        builder.setMessage(message);
        ResourceStrings.init(activity);
        builder.setPositiveButton(ResourceStrings.getString("pay_Ensure"), null);
        builder.show();
    }
}
