/*
 * Builds the payment hub screen. It inflates a landscape or portrait layout depending on
 * SDKApi.mScreenType, then fills the views from the ChargeResponse held in AppConfig.loginView:
 * app name, item name, price, notices and fee type. arrangePayTypes sorts the offered pay types
 * into visible and hidden lists, and these go to the PayTypeAdapter along with showType.
 * Selections come back through onPayTypeSelected, which first stores the verified amount in
 * AppConfig.payType. It then either posts a message to PageHost, runs the balance check for type 7
 * or hands off to PluginPayHandler. checkBalanceAndConfirm and startPayment read that stored
 * amount, so they rely on onPayTypeSelected having run first.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.account.AccountManager;
import com.fentenix.proxy.AppConfig;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PluginPayHandler;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Analytics;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.bean.FeeConfig;
import com.fentenix.pay.mobile.protocol.bean.FeeInfoItem;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.protocol.request.CancelRequest;
import com.fentenix.pay.mobile.response.ChargeResponse;
import com.fentenix.ui.adapter.PayTypeAdapter;
import com.fentenix.ui.common.PayTypeListener;
import com.fentenix.ui.res.DialogStrings;
import com.fentenix.ui.widget.TitleBar;
import com.fentenix.ui.widget.dialog.AlertDialogBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayHubView extends RelativeLayout implements PayTypeAdapter.OnPayTypeClickListener,
		PayTypeListener {
	private static final String TAG = PayHubView.class.getSimpleName();
    Context context;

    TextView priceView;
    TextView moreView;
    TextView feeTypeView;

    ImageView moreFeeInfoView;

    private TextView appNameView;
    private TextView waresNameView;
    private TextView noticeView;
    private ImageView noticeDelView;

    //手机横屏
    private LinearLayout feeInfoButton;
    FrameLayout feeInfoLayout;
    ListView feeInfoList;

    LinearLayout noticeLayout;

    private TitleBar titleBar;
    private ListView payTypeList;
    PayTypeAdapter payTypeAdapter;

    /**
     * Holds the pay types the adapter shows. It is rebuilt by every arrangePayTypes call.
     */
    List visibleTypes = new ArrayList();
    /**
     * Holds the pay types kept out of the visible list. They are moved into it only when nothing
     * else qualified.
     */
    List hiddenTypes = new ArrayList();

    /**
     * Records how the visible list was built: 0 by default, 1 when a type 7 entry took over the
     * list, 2 when the last-used type was moved to the top. The value is passed to the adapter.
     */
    int showType = 0;

    /**
     * Supplies the last-used pay type and the flag that controls the balance confirmation dialog.
     */
    ConfigStore prefs;

    /**
     * Serves the title bar's right button, the "more" link, the notice close icon and the fee info
     * button.
     */
    private OnClickListener clickListener = new PayHubClickListener(this);

    public PayHubView(Context context) {
        super(context);
        // Fills the parent in both directions.
        super.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.context = context;
        prefs = new ConfigStore(context);

        //我们需要判断是横屏还是竖屏
        if (SDKApi.mScreenType == 0) {
            // 横屏
            LayoutInflater.from(context).inflate(DialogStrings.getLayoutId(context, "aipay_pay_hub_h"), this);
            // Only the landscape layout has the fee info list and frame. In portrait these fields
            // stay null.
            feeInfoList = (ListView) findViewById(DialogStrings.getId(context, "lv_feeinfo_aipay"));
            feeInfoLayout = (FrameLayout) findViewById(DialogStrings.getId(context, "fl_feeinfo_aipay"));

            // The fee info panel starts hidden.
            feeInfoLayout.setVisibility(View.GONE);
        } else {
            // 竖屏
            LayoutInflater.from(context).inflate(DialogStrings.getLayoutId(context, "aipay_pay_hub_v"), this);
        }

        titleBar = new TitleBar(this.context, findViewById(DialogStrings.getId(context,
                "v_title_bar_aipay")));
        titleBar.init();
        titleBar.setRightButton(DialogStrings.getDrawable(context, "aipay_account_register_selector"), clickListener);

        payTypeList = (ListView) findViewById(DialogStrings.getId(context, "ll_paytype_aipay"));

        appNameView = (TextView) findViewById(DialogStrings.getId(context, "tv_appname_aipay"));
        waresNameView = (TextView) findViewById(DialogStrings.getId(context, "tv_wares_name_aipay"));
        priceView = (TextView) findViewById(DialogStrings.getId(context, "tv_price_aipay"));
        moreView = (TextView) findViewById(DialogStrings.getId(context, "tv_more_aipay"));
        moreView.setOnClickListener(clickListener);

        noticeLayout = (LinearLayout) findViewById(DialogStrings.getId(context, "ll_notice_aipay"));
        noticeView = (TextView) findViewById(DialogStrings.getId(context, "tv_notice_aipay"));
        noticeDelView = (ImageView) findViewById(DialogStrings.getId(context, "iv_notice_del_aipay"));
        noticeDelView.setOnClickListener(clickListener);

        feeTypeView = (TextView) findViewById(DialogStrings.getId(context, "tv_feetype_aipay"));
        moreFeeInfoView = (ImageView) findViewById(DialogStrings.getId(context, "iv_more_feeinfo_aipay"));

        feeInfoButton = (LinearLayout) findViewById(DialogStrings.getId(context, "ll_feeinfo_aipay"));
        feeInfoButton.setOnClickListener(clickListener);

        payTypeAdapter = new PayTypeAdapter(this.context, false);
        // AppConfig.loginView must already be set, because it is dereferenced here without a
        // check.
        ChargeResponse cr = AppConfig.getInstance().loginView;

        appNameView.setText(cr.appName);
        waresNameView.setText(cr.waresName);

        // verifyOrder's result is divided by 100 and given two decimals. For example, 1250 becomes
        // 12.50 and is shown as "12.50元".
        BigDecimal fee = new BigDecimal("" + PaymentLauncher.verifyOrder(cr.getFeeConfig()));
        fee = fee.divide(new BigDecimal(100)).setScale(2);
        String feeText = fee.toString() + "元";
        priceView.setText(feeText);

        // The extra fee info arrow appears only when there is more than one fee info entry.
        if (cr.feeInfos.size() > 1) {
            moreFeeInfoView.setVisibility(View.VISIBLE);
        }else{
            moreFeeInfoView.setVisibility(View.GONE);
        }

        // Notices are shown when noticeCount is positive. Their text is built from feeInfoItems,
        // not from a notice list.
        if (cr.noticeCount > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeView.setText(buildNoticeText());
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        FeeConfig feeConfig = cr.getFeeConfig();

        feeTypeView.setText(feeConfig.name);

        // The lists and showType must be built before setData, because the adapter receives them
        // in that call.
        arrangePayTypes(feeConfig);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeAdapter.setData(visibleTypes, showType, this);
    }

    /**
     * Splits the pay types built from loginView.payTypes into visible and hidden lists and sets
     * showType. With last-used type 15 and input order [7 within limit, 15 available], type 7
     * becomes the only visible entry with showType 1. Type 15 fails both checks because showType
     * is 1, so it ends up hidden. A type 7 entry that fits the limit moves anything already
     * visible, including a promoted last-used entry, into the hidden list.
     */
    private void arrangePayTypes(FeeConfig fc) {
        int lastPayType = prefs.getInt("last_pety_type_key");
        ArrayList<PayType> payTypes = AppConfig.getInstance().loginView.payTypes;
        visibleTypes.clear();
        hiddenTypes.clear();
        // The previous split is discarded so a new fee config starts from scratch.
        showType = 0;

        int customChannelMode = fc.mode;
        int customPayType = customChannelMode == 0 ? AppConfig.getInstance().resultCode : fc.defaultType;

        List<PayType> pTypes = PayType.buildList(context, payTypes);

        for (PayType pt : pTypes) {
            // the last used pay type goes to the top of the visible list
            if (lastPayType == pt.type && showType != 1 && (lastPayType != 7 ||
                    pt.limit >= PaymentLauncher.verifyOrderAmount(pt, AppConfig.getInstance().loginView.getFeeConfig()))) {
                if (visibleTypes.size() > 0) {
                    visibleTypes.add(0, pt);
                } else {
                    visibleTypes.add(pt);
                }
                showType = 2;
                continue;
            }
            boolean valid = false;
            switch (pt.type) {
                case 7:
                    int verifyAmount = PaymentLauncher.verifyOrderAmount(pt, AppConfig.getInstance().loginView.getFeeConfig());
                    Logger.log(pt.limit + " " + verifyAmount);
                    // Type 7 qualifies only when its limit is at least the verified order amount.
                    // It then becomes the sole visible entry.
                    if (pt.limit >= verifyAmount) {
                        valid = true;
                        hiddenTypes.addAll(visibleTypes);
                        visibleTypes.clear();
                        visibleTypes.add(pt);
                        showType = 1;
                        Logger.log("mShowType == PaytypeAdapter.TYPE_AIBEI");
                    }
                    break;
                case 15:
                    // An available type 15 joins the visible list unless type 7 already owns it.
                    if (showType != 1 && pt.isAvailable()) {
                        visibleTypes.add(pt);
                        valid = true;
                    }
                    break;
                default:
                    break;
            }
            if (valid) {
                continue;
            }

            // Any type that was not promoted or accepted above is hidden.
            hiddenTypes.add(pt);
        }

        // When nothing qualified, every hidden type is shown and the "more" link is hidden.
        // hiddenTypes is not cleared in that case, so both lists then hold the same entries.
        if (visibleTypes.size() > 0) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            visibleTypes.addAll(hiddenTypes);
        }
    }

    /**
     * Lets same-package classes rebuild the lists for another fee config. It does not push them to
     * the adapter; refresh does that.
     */
    static void rearrangePayTypes(PayHubView view, FeeConfig feeConfig) {
        view.arrangePayTypes(feeConfig);
    }

    /**
     * Joins every fee info item's label and value, each prefixed by four spaces with no separator
     * between items. Items (A, 1) and (B, 2) give "    A    1    B    2".
     */
    private static String buildNoticeText() {
        StringBuilder sb = new StringBuilder();
        List<FeeInfoItem> list = new ArrayList<FeeInfoItem>();

        list.addAll(AppConfig.getInstance().loginView.feeInfoItems);

        for (FeeInfoItem e : list) {
            sb.append("    " + e.label).append("    " + e.value);
        }

        return sb.toString();
    }

    /**
     * Re-sends the current lists and showType to the adapter without rebuilding them.
     */
    @Override
    public final void refresh() {
        Logger.log("refresh");
        payTypeAdapter.setData(visibleTypes, showType, this);
    }

    @Override
    public final void onPayTypeSelected(PayType payType) {
        // A null pay type is ignored, and so is any selection made while loginView is null.
        if (payType == null)
            return;

        if (AppConfig.getInstance().loginView == null)
            return;

        Logger.log(payType.type + "");
        // The verified order amount for this type is stored here. checkBalanceAndConfirm and
        // startPayment read it back later.
        AppConfig.getInstance().payType = PaymentLauncher.verifyOrderAmount(payType, AppConfig.getInstance().loginView.getFeeConfig());
        switch (payType.type) {
            // Types 2 and 8 build the same message: what = 5, the pay type as obj, STATUS_RETRY as
            // arg1 and account_view_param set to {true, false}.
            case 2:
                Message message = PageHost.getInstance().getHandler().obtainMessage();
                message.what = 5;
                message.obj = payType;
                message.arg1 = PaymentLauncher.STATUS_RETRY;

                Bundle data = new Bundle();
                data.putBooleanArray("account_view_param", new boolean[]{true, false});
                message.setData(data);
                PageHost.getInstance().sendToHandler(message);
                break;
            case 8:
                Message msg = PageHost.getInstance().getHandler().obtainMessage();
                msg.what = 5;
                msg.obj = payType;
                msg.arg1 = PaymentLauncher.STATUS_RETRY;

                Bundle bundle = new Bundle();
                bundle.putBooleanArray("account_view_param",
                        new boolean[]{true, false});
                msg.setData(bundle);
                PageHost.getInstance().sendToHandler(msg);
                break;
            case 7:
                checkBalanceAndConfirm(payType);
                break;
            // Every other type goes to the plugin payment flow. The context must be an Activity
            // for this cast.
            default:
                PluginPayCallback callback = new PluginPayCallback(this, payType);
                PluginPayHandler.startPay((Activity) context, false, payType.type,
                        AppConfig.getInstance().loginView.getFeeConfig(), payType, 0,
                        callback);
                break;
        }
    }

    /**
     * Shows an insufficient-balance dialog when the balance is zero or less, or when the stored
     * amount exceeds it. Otherwise it pays directly, or first asks for confirmation when the
     * "is_aipay_show_confirm_dlg" preference equals "true" in any letter case (the default is
     * "false"). Its confirm listener receives the pay type so it can continue the payment.
     */
    final void checkBalanceAndConfirm(final PayType payType) {
        if (AccountManager.getInstance().counter <= 0 ||
                AppConfig.getInstance().payType > AccountManager.getInstance().counter) {
            String info = DialogStrings.getString(context, "aipay_v_balance_laking");
            new AlertDialogBuilder(context).setTitle("提示").
                    setMessage(info).setPositiveButton("确定", new BalanceLackConfirmListener(this, payType)).
                    setNegativeButton("取消", new BalanceLackCancelListener(this)).show();
        } else {
            // Both values are divided by 10 for display only. A balance of 500 and an amount of
            // 120 appear as "50" and "12", in that order in the format string.
            BigDecimal pb = new BigDecimal(AppConfig.getInstance().payType).divide(new BigDecimal(10));

            BigDecimal balance = new BigDecimal(AccountManager.getInstance().counter).
                    divide(new BigDecimal(10));
            String show = prefs.getString("is_aipay_show_confirm_dlg", "false");

            if ("true".equalsIgnoreCase(show)) {
                Analytics.onEvent("22207", null);
                String info = DialogStrings.getString(context, "aipay_v_balance_tips");
                info = String.format(info, new Object[]{balance.toString(), pb.toString()});
                new AlertDialogBuilder(context).
                        setTitle("提示").setMessage(info).
                        setNegativeButton("取消", new BalanceTipsCancelListener(this)).
                        setPositiveButton("确定", new BalanceTipsConfirmListener(this, payType)).show();
            } else {
                startPayment(payType);
            }
        }
    }

    /**
     * Sends the balance payment using the order id, the fee config id and the amount stored in
     * AppConfig.payType. The request's payType is always 7, whatever the selected entry's type.
     */
    final void startPayment(PayType payType) {
        CancelRequest req = new CancelRequest();
        req.orderId = AppConfig.getInstance().loginView.orderId;
        req.channelId = AppConfig.getInstance().loginView.getFeeConfig().id;
        req.amount = AppConfig.getInstance().payType;
        req.payType = 7;
        PaymentLauncher launcher = new PaymentLauncher();
        StartPayingCallback callback = new StartPayingCallback(this, payType);
        launcher.startPaying((Activity) context, req, callback);
    }
}
