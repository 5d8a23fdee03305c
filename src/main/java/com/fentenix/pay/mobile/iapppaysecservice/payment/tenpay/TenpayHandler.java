/*
 * Turns Tenpay outcomes into the final 9999 result message for the caller's handler. Message 1004
 * carries an Integer retCode from the two retry listeners. Message 100 carries a JSON string and
 * arrives under the what value that TenpayResultCallback passes to the service helper along with
 * this handler. Each branch closes the payment's web dialog if it is showing. It then copies
 * isDirect, payType, orderId and orderToken from the shared TenpayPayment into a PayMessage with
 * payFlag set, and hands it to payment.handler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayMessage;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class TenpayHandler extends Handler {
    final TenpayPayment payment;

    TenpayHandler(TenpayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1004:
                // The cast needs an Integer in obj, and the comparisons with int literals unbox
                // it, so a null obj would throw a NullPointerException here.
                Integer objStatus = (Integer) msg.obj;
                // Codes -2, -1, -99, 10032 and 217 all become resultCode 10032; for example,
                // retCode -1 from ResultRetryListener gives 10032, while any other code, say 5,
                // falls to the else branch and gives 1002.
                if (objStatus == -2
                        || objStatus == -1
                        || objStatus == -99
                        || objStatus == 10032
                        || objStatus == 217) {

                    if (payment.dialog != null && payment.dialog.isShowing())
                        payment.dialog.dismiss();
                    Message m = Message.obtain();
                    m.what = 9999;
                    PayMessage pm = new PayMessage();
                    pm.payFlag = true;
                    pm.direct = payment.isDirect;
                    pm.payType = payment.payType;
                    pm.orderId = payment.orderId;
                    pm.orderToken = payment.orderToken;


                    pm.resultCode = 10032;
                    pm.payType = payment.payType;
                    m.obj = pm;
                    // dispatchMessage calls the caller's handleMessage directly rather than
                    // queueing it, so the result is handled before this method returns.
                    payment.handler.dispatchMessage(m);
                } else {
                    if (payment.dialog != null && payment.dialog.isShowing())
                        payment.dialog.dismiss();
                    Message m = Message.obtain();
                    m.what = 9999;
                    PayMessage pm = new PayMessage();
                    pm.payFlag = true;
                    pm.direct = payment.isDirect;
                    pm.payType = payment.payType;
                    pm.orderId = payment.orderId;
                    pm.orderToken = payment.orderToken;


                    pm.resultCode = 1002;
                    pm.payType = payment.payType;
                    m.obj = pm;
                    payment.handler.dispatchMessage(m);
                }
                break;
            case 100:
                // obj is read as the JSON result string; each getString throws on a missing key,
                // so parsing stops at the first absent field and leaves it and every later field
                // null.
                String ret = (String) msg.obj;
                String statusCode = null, info = null, result = null;
                try {
                    JSONObject jsonRet = new JSONObject(ret);
                    statusCode = jsonRet.getString("statusCode");
                    info = jsonRet.getString("info");
                    result = jsonRet.getString("result");
                    Logger.log("ret = " + "statusCode = " + statusCode
                            + ", info = " + info + ", result = " + result);
                } catch (JSONException e) {
                    // A parse failure is only printed; the branch chosen below then depends on how
                    // far parsing got, and statusCode is null if it was never read.
                    e.printStackTrace();
                }

                // Status "0" is reported as 1001, the same code TenpayPayListener.onSuccess sends
                // for the web flow, and both log event 22404.
                if ("0".equals(statusCode)) {// 成功

                    Analytics.onEvent("22404", null);
                    Logger.log("TenPay pay finish and start query PayResult");
                    if (payment.dialog != null && payment.dialog.isShowing()) {
                        payment.dialog.dismiss();
                    }
                    Message m = Message.obtain();
                    m.what = 9999;
                    PayMessage pm = new PayMessage();
                    pm.payFlag = true;
                    pm.direct = payment.isDirect;
                    pm.payType = payment.payType;
                    pm.orderId = payment.orderId;
                    pm.orderToken = payment.orderToken;


                    pm.resultCode = 1001;
                    pm.payType = payment.payType;
                    m.obj = pm;

                    payment.handler.dispatchMessage(m);
                    return;

                } else if ("66200003".equals(statusCode)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("retcode", statusCode);
                    Analytics.onEvent("22406", map);
                    if (payment.dialog != null && payment.dialog.isShowing()) {
                        payment.dialog.dismiss();
                    }
                    Message m = Message.obtain();
                    m.what = 9999;
                    PayMessage pm = new PayMessage();
                    pm.payFlag = true;
                    pm.direct = payment.isDirect;
                    pm.payType = payment.payType;
                    pm.orderId = payment.orderId;
                    pm.orderToken = payment.orderToken;


                    pm.resultCode = 1003;
                    pm.payType = payment.payType;
                    m.obj = pm;
                    payment.handler.dispatchMessage(m);

                    return;
                } else if (!"66200003".equals(statusCode)
                        && !TextUtils.isEmpty(statusCode)) {// 失败

                    // Any other non-empty status shows the info text through showError and is
                    // reported as 1003; that alert is separate from payment.dialog, so the dismiss
                    // below leaves it open.
                    Analytics.onEvent("22407", null);
                    payment.showError(info);
                    if (payment.dialog != null && payment.dialog.isShowing()) {
                        payment.dialog.dismiss();
                    }
                    Message m = Message.obtain();
                    m.what = 9999;
                    PayMessage pm = new PayMessage();
                    pm.payFlag = true;
                    pm.direct = payment.isDirect;
                    pm.payType = payment.payType;
                    pm.orderId = payment.orderId;
                    pm.orderToken = payment.orderToken;


                    pm.resultCode = 1003;
                    pm.payType = payment.payType;

                    m.obj = pm;
                    payment.handler.dispatchMessage(m);

                    return;
                } else if (statusCode != null) {
                    // statusCode stays null only when the result could not be parsed
                    HashMap<String, String> map = new HashMap<>();
                    // This branch runs only for an empty statusCode, because every non-empty one
                    // returned above; the empty code is logged, and control then falls through to
                    // the 1002 report.
                    map.put("retcode", statusCode);
                    Analytics.onEvent("22406", map);
                }
                // Shared tail for an empty or unparsed status, which is reported as 1002.
                if (payment.dialog != null && payment.dialog.isShowing()) {
                    payment.dialog.dismiss();
                }
                Message m = Message.obtain();
                m.what = 9999;
                PayMessage pm = new PayMessage();
                pm.payFlag = true;
                pm.direct = payment.isDirect;
                pm.payType = payment.payType;
                pm.orderId = payment.orderId;
                pm.orderToken = payment.orderToken;


                pm.resultCode = 1002;
                pm.payType = payment.payType;
                m.obj = pm;
                payment.handler.dispatchMessage(m);
                break;
        }
    }
}
