/*
 * Receives the order-creation response from PaymentLauncher and picks the next step. On retCode 0
 * it stores the server order id on the flow and in AliPaySession. payType 1 then starts
 * AuthRequest with payData and the flow's resultHandler. Other types copy the WAP keys into
 * AlipayParams, build the auth URL and open an AuthDialog tied to dialogListener. A non-zero
 * retCode shows a dialog whose button posts what 1004 back to resultHandler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.payment.AliPaySession;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;
import com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.wap.AlipayParams;
import com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.wap.UrlBuilder;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.PayResponse;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

final class PayResultHandler implements PayCallback {
    final AliPayFlow owner;
    PayResultHandler(AliPayFlow aliPayFlow) {
        this.owner = aliPayFlow;
    }

    @Override
    public final void onResult(Object data) {
        PayResponse respData = (PayResponse) data;
        // A null response is treated as retCode -99, which leads to the network-failure dialog.
        if (respData == null) {
            respData = new PayResponse();
            respData.retCode = -99;
        }
        if (respData.retCode == 0) {
            Analytics.onEvent("22301", null);
            // Stored before branching so that every later PayMessage from AliPayHandler or
            // AuthListener carries the server order id.
            this.owner.orderId = respData.orderId;
            AliPaySession.orderId = respData.orderId;
            Logger.log(respData.toString());
            try {
                String clientPayData = respData.payData;
                Logger.log(clientPayData);
                // Every payType except 1 takes the WAP branch; AliPayFlow only reaches here with 1
                // or 20.
                if (this.owner.payType == 1) {
                    Analytics.onEvent("22302", null);
                    this.owner.authHelper = new AuthRequest();
                    this.owner.authHelper.start(clientPayData,
                            this.owner.resultHandler, this.owner.activity);
                }
                else {
                    Analytics.onEvent("22303", null);
                    String payData = respData.payData;

                    // 配置对象
                    setAlipayWapConfig();

                    // 拼接请求token的请求报文
                    String req_data = "<auth_and_execute_req><request_token>"
                            + payData + "</request_token></auth_and_execute_req>";

                    // 构建请求参数并生成授权地址
                    Map<String, String> sParaTemp = new HashMap<String, String>();
                    // setAlipayWapConfig must run before these puts, because partner and sec_id
                    // read the statics it assigns. inputCharset is not assigned there.
                    sParaTemp.put("service","alipay.wap.auth.authAndExecute");
                    sParaTemp.put("partner", AlipayParams.partner);
                    sParaTemp.put("_input_charset", AlipayParams.inputCharset);
                    sParaTemp.put("sec_id", AlipayParams.signType);
                    sParaTemp.put("format","xml");
                    sParaTemp.put("v", "2.0");
                    sParaTemp.put("req_data", req_data);
                    String mUrl = UrlBuilder.build("http://wappaygw.alipay.com/service/rest.htm?", sParaTemp);
                    // Stored on the flow so that AliPayHandler and AuthListener can dismiss it
                    // once a result arrives.
                    this.owner.authDialog = new AuthDialog(this.owner.activity,
                            mUrl);
                    this.owner.authDialog.setCanceledOnTouchOutside(false);
                    this.owner.authDialog.setCallback(this.owner.dialogListener);
                    // The URL is read again from PayConfigHelper. PayWebViewClient intercepts any
                    // navigation whose URL starts with it.
                    this.owner.authDialog.setCallbackUrl(PayConfigHelper
                            .getInstance(owner.activity).getAliPayConfig().wapCallbackUrl);
                    this.owner.authDialog.show();

                }
            } catch (Exception e) {
                // An exception while starting AuthRequest, building the URL or showing the dialog
                // only produces a short toast; no PayMessage is sent to callerHandler.
                Activity activity = this.owner.activity;
                ResourceStrings.init(owner.activity);
                Toast toast = Toast.makeText(activity,
                        ResourceStrings.getString("pay_remote_call_failed"), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // These three codes get the fixed network text and NetworkErrorListener. The return
            // keeps the generic dialog below from also showing.
            if (respData.retCode == -2
                    || respData.retCode == -1
                    || respData.retCode == -99) {
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        this.owner.activity)
                        .setTitle("提示")
                        .setMessage("网络连接失败，请检查网络！")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new NetworkErrorListener(this, respData));
                builder.show();
                return;
            }
            // A null or empty server message is replaced with the localized pay_network_unconnent
            // text.
            if (TextUtils.isEmpty(respData.message)) {
                ResourceStrings.init(this.owner.activity);
                respData.message = ResourceStrings.getString("pay_network_unconnent");
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(
                    this.owner.activity)
                    .setTitle("提示")
                    .setMessage(respData.message)
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new RetryErrorListener(this, respData));
            builder.show();
        }
    }

    // 设置支付宝手机网页支付所需参数
    private void setAlipayWapConfig() {
        
        // AlipayParams fields are static, so these writes are shared by every flow in the process.
        // The last flow to reach here sets the values.
        AlipayParams.partner = this.owner.payConfig.wapPartner;
        AlipayParams.publicKey = this.owner.payConfig.wapAlipayPublicKey;
        AlipayParams.privateKey = this.owner.payConfig.wapRsaPrivateKey;
        AlipayParams.md5Key = this.owner.payConfig.wapMd5Key;
        AlipayParams.signType = this.owner.payConfig.wapSignType;
    }
}
