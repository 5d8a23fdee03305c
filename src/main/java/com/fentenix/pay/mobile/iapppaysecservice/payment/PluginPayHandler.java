/*
 * Entry points for starting a payment and for reporting its outcome. startPay checks the arguments
 * and builds a PayResultHandler for the amount and callback; it then dispatches at once for card
 * schema types 8 and 2, or runs a ChargeConfirmAction, or first shows a charge-rate dialog.
 * dispatchPayType picks the channel by the numeric pay type: Alipay, Tenpay, the OrderStarter
 * flow, card charging through PaymentLauncher, or FastPay. handlePayResult takes a finished
 * payment's code and, through a ForwardingCallback, polls the server, asks the user about a
 * cancelled payment, or reports the code directly, with missing order ids falling back to
 * PaymentLauncher.pendingExtra.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.account.AccountManager;
import com.fentenix.account.session.SessionManager;
import com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.AliPayFlow;
import com.fentenix.pay.mobile.iapppaysecservice.payment.alipay.AliPayParams;
import com.fentenix.pay.mobile.iapppaysecservice.payment.fastpay.FastPay;
import com.fentenix.pay.mobile.iapppaysecservice.payment.unionpay.OrderStarter;
import com.fentenix.pay.mobile.iapppaysecservice.payment.tenpay.TenpayPayment;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PayResultPoller;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceStrings;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StringUtils;
import com.fentenix.pay.mobile.protocol.bean.FeeConfig;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.protocol.request.PaymentRequest;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.action.Action;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.util.ArrayList;

public class PluginPayHandler {

    static final String TAG = PluginPayHandler.class.getSimpleName();

    /**
     * fromCenter picks the recharge wording and is stored as isVirtual in the wrapper, so
     * pendingExtra is left alone for centre recharges. Every branch reports through realCallback,
     * never through the raw callback.
     */
    public static void handlePayResult(Activity activity, int payType, boolean fromCenter, int code, String orderId, int banlance, boolean orderToQuery, PayNotifier callback) {

        ForwardingCallback realCallback = new ForwardingCallback(fromCenter, callback);

        // A success either needs server confirmation or is reported at once. Confirmation is
        // polled by PayResultPoller after an analytics event keyed by payType, with no event for
        // other types. Otherwise the counter plus banlance is reported: counter 200 and banlance
        // 50 give 250, which ForwardingCallback then writes back to the counter.
        if (1001 == code) {

            if (orderToQuery) {

                switch (payType) {
                    case 20:
                    case 1:
                        Analytics.onEvent("22347", null);
                        break;
                    case 21:
                    case 9:
                        Analytics.onEvent("22447", null);
                        break;
                    case 8:
                        Analytics.onEvent("22747", null);
                        break;
                    case 2:
                        Analytics.onEvent("22647", null);
                        break;
                    case 22:
                        Analytics.onEvent("22147", null);
                        break;
                    case 15:
                        Analytics.onEvent("22547", null);
                        break;
                }
                PayResultPoller queryHandler = new PayResultPoller(activity);
                queryHandler.queryPayResult2(fromCenter, orderId, realCallback);
            } else {
                realCallback.onPayResult(1001, orderId, AccountManager.getInstance().counter + banlance);
            }
        } else if (10031 == code) {
            String msgShow = null;
            String btnText = null, btnText2 = null;
            if (fromCenter) {
                msgShow = "亲，您已取消充值！";
                btnText = "取消充值";
                btnText2 = "已完成充值";
            } else {
                msgShow = "亲，您已取消支付！";
                btnText = "取消支付";
                btnText2 = "已完成支付";
            }
            // An empty id is replaced by PaymentLauncher.pendingExtra, which ForwardingCallback
            // sets on earlier results.
            if (StringUtils.isEmpty(orderId)) {
                orderId = PaymentLauncher.pendingExtra;
            }
            new AlertDialogBuilder(activity).setTitle("提示").setMessage(msgShow).setCancelable(false)
                    .setPositiveButton(btnText, new CancelPayListener(realCallback, orderId))
                    .setNegativeButton(btnText2, new ConfirmPayListener(activity, fromCenter, orderId, realCallback)).show();
        } else if (StringUtils.isEmpty(orderId)) {
            // Other codes are forwarded with balance 0, so the shared counter is not changed.
            realCallback.onPayResult(code, PaymentLauncher.pendingExtra, 0);
        } else {
            realCallback.onPayResult(code, orderId, 0);
        }
    }


    //-----------------pay start(amount must is pay 'fen')---------------------
    public static void startPay(Activity activity, boolean fromCenter, int flagPayType, FeeConfig payParam, PayType paytypeSchema, int amount, PayNotifier callback, String... other) {

        // Card flag types 8 and 2 need exactly four extras: card id, password, type and
        // denomination, with the denomination parsed as an int. When a check fails, startPay only
        // logs and returns, without calling callback.
        if (paytypeSchema == null) {
            Logger.log("pluginHandler's param paytypeSchema is null, pls check it");
        } else if (flagPayType == 8 && other.length != 4) {
            Logger.log("pluginHandler's param other is null," + flagPayType + " it must four params(String cardID, String cardPwd, String cardType, String cardDeno)");
        } else if (flagPayType == 2 && other.length != 4) {
            Logger.log("pluginHandler's param other is null," + flagPayType + " it must four params(String cardID, String cardPwd, String cardType, String cardDeno)");
        } else {
            // This is set before any channel starts, so it holds even when a dialog delays the
            // payment.
            AppConfig.getInstance().width = flagPayType;

            if (!fromCenter) {
                // For app payments the amount argument is ignored and recomputed from the schema
                // and fee config. Only centre recharges use the amount passed in.
                amount = PaymentLauncher.verifyOrderAmount(paytypeSchema, payParam);
            }
            PayResultHandler handler2 = new PayResultHandler(activity, amount, callback);
            // This choice uses the schema's type, while dispatchPayType switches on flagPayType.
            // Card types skip both the charge-rate tip and ChargeConfirmAction.
            if (paytypeSchema.type == 8 || paytypeSchema.type == 2) {
                dispatchPayType(activity, fromCenter, flagPayType, paytypeSchema, payParam, amount, handler2, other);
            } else {
                Action confirmAction = new ChargeConfirmAction(paytypeSchema, activity, fromCenter, flagPayType, payParam, amount, handler2, other);

                // The extra charge is verifyOrderAmount minus verifyOrder, both in fen: for 1050
                // and 1000 it is 50. The tip is shown only when chargeRate is over 100 and this
                // difference is non-zero.
                int originAmount = PaymentLauncher.verifyOrderAmount(paytypeSchema, payParam);
                int orderAmount = PaymentLauncher.verifyOrder(payParam);
                int chargeAmount = originAmount - orderAmount;
                if (paytypeSchema.chargeRate > 100 && chargeAmount != 0) {//show tip for pay who is charging

                    //对paytypeSchema.chargeRate > 100 && chargeAmount != 0，进行特殊提示；
                    String originText = FlagProvider.formatAmount(originAmount, "元");//payparam是分，所以转化成元，用formatAmount()
                    String orderText = FlagProvider.formatAmount(orderAmount, "元");//payparam是分，所以转化成元，用formatAmount()
                    String extraChargeText = FlagProvider.formatAmount(chargeAmount, "元");//payparam是分，所以转化成元，用formatAmount()

                    ResourceStrings.init(activity);
                    String message = ResourceStrings.getString("pay_charge_rate_msg", originText, orderText, "", extraChargeText);

                    switch (paytypeSchema.type) {
                        case 20:
                        case 1:
                            Analytics.onEvent("22320", null);
                            break;
                        case 21:
                        case 9:
                            Analytics.onEvent("22420", null);
                            break;
                        case 22:
                            Analytics.onEvent("22120", null);
                            break;
                        case 15:
                            Analytics.onEvent("22520", null);
                            break;
                    }
                    // The deferred action is handed to RateConfirmListener on the positive button
                    // instead of running here.
                    new AlertDialogBuilder(activity).setTitle("提示").setMessage(message).setPositiveButton("确定", new RateConfirmListener(paytypeSchema, confirmAction)).show();
                } else {//pay

                    confirmAction.execute();
                }
            }
        }
    }

    /**
     * Builds a card charge request for the current channel, with the password DES-encrypted under
     * the session key, and sends it through PaymentLauncher.startCharging. The reply comes back to
     * PayResultCallback, which posts the outcome to handler.
     */
    private static void submitCardRequest(boolean fromCenter, Activity activity, int flagPayType, String orderId, int amount, String cardID, String cardPwd, String cardType, int cardDeno, Handler handler) {

        PaymentRequest request = new PaymentRequest();
        request.channelId = AppConfig.getInstance().channelId;
        request.payType = flagPayType;
        request.cardId = cardID;
        request.cardPassword = DesProxy.encrypt(cardPwd, SessionManager.getInstance().getSessionKey());
        request.cardType = cardType;
        request.cardDenomination = cardDeno;
        request.amount = amount;
        request.orderId = orderId;

        PaymentLauncher.startCharging(activity, fromCenter, request, new PayResultCallback(fromCenter, flagPayType, request, handler, activity));
    }

    /**
     * Centre recharges use a fixed virtual-currency order name and an empty order id. App payments
     * name the order appName-waresName and reuse payParam.orderId.
     */
    static void dispatchPayType(Activity activity, boolean fromCenter, int payType, PayType paytypeSchema, FeeConfig payParam, int amount, Handler handler, String... other) {
        String orderName = null;
        String orderId = null;

        if (!fromCenter) {

            orderName = AppConfig.getInstance().loginView.appName + "-" + AppConfig.getInstance().loginView.waresName;
            orderId = payParam.orderId;
        } else {

            orderName = "虚拟币充值";
            orderId = "";
        }

        // An unmatched payType falls through without starting anything or notifying handler.
        switch (payType) {
            case 20:
            case 1:
                AliPayParams aliPayParam = new AliPayParams();
                aliPayParam.subject = orderName;
                aliPayParam.body = AppConfig.getInstance().loginView.waresName;
                // Converts fen to yuan with two decimals: 150 becomes 1.50 and 5 becomes 0.05.
                aliPayParam.totalFee = String.format("%2.2f", amount / 100.0);
                new AliPayFlow(activity, aliPayParam, fromCenter, amount, AppConfig.getInstance().channelId, orderId, payType, handler).pay();
                break;
            case 21:
            case 9:
                new TenpayPayment(activity, orderName, fromCenter, amount, AppConfig.getInstance().channelId, orderId, payType, handler).pay();
                break;
            case 22:
                new OrderStarter(activity, orderName, fromCenter, amount, AppConfig.getInstance().channelId, orderId, payType, handler).startPay();
                break;
            case 2:
            case 8:
                // This relies on startPay having checked for four extras. A non-numeric
                // denomination makes parseInt throw.
                submitCardRequest(fromCenter, activity, payType, orderId, amount, other[0], other[1], other[2], Integer.parseInt(other[3]), handler);
                break;
            case 15:
                // The FastPay channel name comes from the schema's first channel, or stays empty
                // when the list is null or empty.
                String channelName = "";
                ArrayList payChannelAry = paytypeSchema.channels;

                if (payChannelAry != null && !payChannelAry.isEmpty()) {
                    channelName = ((PayChannel) payChannelAry.get(0)).channelName;
                }
                new FastPay(activity, fromCenter, orderName, amount, AppConfig.getInstance().channelId, orderId, payType, channelName, handler).startPay();
                break;
        }
    }
}
