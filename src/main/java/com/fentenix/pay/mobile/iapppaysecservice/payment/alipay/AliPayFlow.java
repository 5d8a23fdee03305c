/*
 * Runs one Alipay payment from config check to order creation. The constructor stores the caller's
 * values and reads the Alipay config. pay() then checks that the config fields the pay type needs
 * are present, builds an OrderRequest and hands it to PaymentLauncher. The PayResultHandler
 * callback then either starts AuthRequest or opens an AuthDialog. The package-private fields are
 * state shared with the helper classes in this package: PayResultHandler writes orderId,
 * authHelper and authDialog, and AliPayHandler and AuthListener read them to fill the PayMessage
 * sent to callerHandler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment.alipay;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.pay.mobile.protocol.request.OrderRequest;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

public class AliPayFlow {
    static final String TAG = AliPayFlow.class.getSimpleName();
    Activity activity;
    private AliPayParams userInfo;
    /**
     * When false, startPayFlow also sends accountName as orderParams; every PayMessage copies this
     * value into its direct field.
     */
    boolean loginRequired;
    private String accountName;
    String serverParam;
    /**
     * Left null until PayResultHandler stores the server's order id on a retCode 0 response, so
     * result messages sent before that carry a null orderId.
     */
    String orderId;
    private int payAmount;
    Handler callerHandler;
    AuthDialog authDialog;
    /**
     * Only 1 and 20 can pass the config check in startPayFlow; any other value shows the error
     * dialog.
     */
    int payType;
    AuthRequest authHelper;
    PayConfigHelper.AliPayConfig payConfig;
    /**
     * Both listeners are created with the instance, so every helper that reaches them through this
     * flow reports back to it. AuthRequest.start receives resultHandler, and the two error-dialog
     * listeners post what 1004 to it.
     */
    Handler resultHandler = new AliPayHandler(this);
    AuthDialog.AuthCallback dialogListener = new AuthListener(this);

    public AliPayFlow(Activity act, AliPayParams userInfo, boolean loginRequired, int payAmount,
            String serverParam, String accountName, int payType, Handler callerHandler) {
        this.activity = act;
        this.userInfo = userInfo;
        this.loginRequired = loginRequired;
        this.accountName = accountName;
        this.serverParam = serverParam;
        this.payAmount = payAmount;
        this.callerHandler = callerHandler;
        this.payType = payType;
        // Kept for PayResultHandler.setAlipayWapConfig, which copies the WAP keys from this
        // object.
        payConfig = PayConfigHelper.getInstance(act).getAliPayConfig();
    }

    public final void pay() {
        // With payType 1 the order is only created when InstallChecker.isInstalled() returns true;
        // if it returns false, this method does nothing more.
        if (payType == 1) {
            InstallChecker installChecker = new InstallChecker(activity);
            if (installChecker.isInstalled()) {
                startPayFlow();
            }
        } else {
            startPayFlow();
        }
    }

    private void startPayFlow() {
        boolean productIdConfigError = false;
        String partner = PayConfigHelper.getInstance(activity).getAliPayConfig().partner;
        String seller = PayConfigHelper.getInstance(activity).getAliPayConfig().seller;

        // payType 1 needs a non-empty partner and seller. payType 20 needs all five WAP fields
        // non-empty. Any null or zero-length field sets the error flag, and so does any other pay
        // type, such as 5.
        if (payType == 1) {
            if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0) {
                productIdConfigError = true;
            }
        } else if (payType == 20) {
            String wapPartner = PayConfigHelper.getInstance(activity).getAliPayConfig().wapPartner;
            String wapPrivateKey = PayConfigHelper.getInstance(activity).getAliPayConfig().wapRsaPrivateKey;
            String wapMd5Key = PayConfigHelper.getInstance(activity).getAliPayConfig().wapMd5Key;
            String wapSignType = PayConfigHelper.getInstance(activity).getAliPayConfig().wapSignType;
            String wapCallbackUrl = PayConfigHelper.getInstance(activity).getAliPayConfig().wapCallbackUrl;
            if (wapPartner == null || wapPartner.length() <= 0 || wapPrivateKey == null
                    || wapPrivateKey.length() <= 0 || wapMd5Key == null || wapMd5Key.length() <= 0
                    || wapSignType == null || wapSignType.length() <= 0 || wapCallbackUrl == null
                    || wapCallbackUrl.length() <= 0) {
                productIdConfigError = true;
            }
        } else {
            productIdConfigError = true;
        }

        // The error dialog cannot be cancelled, and its only button just closes it, so no
        // PayMessage reaches callerHandler on this path.
        if (productIdConfigError) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle("提示")
                    .setMessage("系统现在异常，请再重新登录。").setCancelable(false)
                    .setPositiveButton("确定", new DismissListener(this));
            builder.show();
        } else {
            OrderRequest requestData = new OrderRequest();
            // orderId is set to serverParam on both paths; the extra assignment when loginRequired
            // is false only adds accountName as orderParams.
            requestData.orderId = this.serverParam;
            if (!this.loginRequired) {
                requestData.orderId = this.serverParam;
                requestData.orderParams = this.accountName;
            }
            // amount and price both carry payAmount.
            requestData.amount = payAmount;
            // Joins subject and body with one space; for example, subject "Gem" and body "x10"
            // give "Gem x10".
            requestData.productDesc = userInfo.subject + " " + userInfo.body;
            requestData.price = payAmount;
            requestData.payType = payType;
            Logger.log(requestData.toString());
            PaymentLauncher pl = new PaymentLauncher();
            // The server response comes back through PayResultHandler.onResult.
            pl.createOrder(activity, this.loginRequired, requestData, new PayResultHandler(this));
        }
    }
}
