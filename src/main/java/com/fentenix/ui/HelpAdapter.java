/*
 * Builds both pages in one vertical layout and switches between them by visibility. The
 * constructor fills the account section through refresh, then opens page 1 when payType is 1.
 * Showing page 1 either requests channels from the server or feeds the state cached in
 * AppConfig.payView to PayListCallback. Picking a channel either sends card types to the card page
 * by handler message or starts payment directly through PluginPayHandler.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.account.AccountManager;
import com.fentenix.pay.mobile.iapppaysecservice.PaymentManager;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PluginPayHandler;
import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FlagProvider;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.pay.mobile.protocol.request.TokenRequest;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.adapter.PayTypeAdapter;
import com.fentenix.ui.common.PayTypeListener;
import com.fentenix.ui.widget.TitleBar;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值中心(消息 7): 第 0 页账号与余额(未登录时登录/注册), 第 1 页充值渠道列表。
 * payType 为 1 时为补足本单余额而充值, selectedPayType 是余额支付方式
 */
final class HelpAdapter extends LinearLayout implements PayTypeListener, PayTypeAdapter.OnPayTypeClickListener {
	final Context context;
	final View loggedInView;
	final View loginPromptView;
	final TextView balanceText;
	final TextView amountText;
	final TextView unitText;
	int payType;
	PayType selectedPayType;
	/**
	 * Index of the visible page, 0 or 1; toggleMode relies on it holding only these values.
	 */
	int showType = 0;
	private final LinearLayout accountPage;
	private final LinearLayout listPage;
	private final PayTypeAdapter adapter;

	HelpAdapter(Context context, int payType, PayChannel selected) {
		super(context);
		this.context = context;
		this.payType = payType;
		// Any other PayChannel leaves selectedPayType null.
		if (selected instanceof PayType) {
			selectedPayType = (PayType) selected;
		}
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		addView(bar);
		TitleBar titleBar = new TitleBar(context, bar);
		titleBar.setTitle("充值中心");
		titleBar.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back in the title bar goes to the host's previous page, not to page 0 of this
				// view.
				PageHost.getInstance().showPreviousPage();
			}
		});

		accountPage = new LinearLayout(context);
		accountPage.setOrientation(VERTICAL);
		LinearLayout loggedIn = new LinearLayout(context);
		balanceText = new TextView(context);
		amountText = new TextView(context);
		unitText = new TextView(context);
		loggedIn.addView(balanceText);
		loggedIn.addView(amountText);
		loggedIn.addView(unitText);
		loggedInView = loggedIn;
		LinearLayout prompt = new LinearLayout(context);
		// Each button's listener receives this view so it can call back into it.
		prompt.addView(button("登录", new AccountExLoginClickListener(this)));
		prompt.addView(button("注册", new AccountLoginClickListener(this)));
		loginPromptView = prompt;
		accountPage.addView(loggedInView);
		accountPage.addView(loginPromptView);
		accountPage.addView(button("充值", new ModeSwitchClickListener(this)));
		accountPage.addView(button("关于", new RechargeClickListener(this)));
		accountPage.addView(button("客服中心", new BalanceClickListener(this)));
		addView(accountPage);

		listPage = new LinearLayout(context);
		listPage.setOrientation(VERTICAL);
		listPage.addView(button("刷新", new RefreshClickListener(this)));
		ListView list = new ListView(context);
		adapter = new PayTypeAdapter(context, true);
		list.setAdapter(adapter);
		listPage.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(listPage);

		// Fills the account views before the first showPage, which may start loading channels.
		refresh();
		showPage(payType == 1 ? 1 : 0);
	}

	private Button button(String text, OnClickListener listener) {
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	private void showPage(int page) {
		showType = page;
		accountPage.setVisibility(page == 0 ? VISIBLE : GONE);
		listPage.setVisibility(page == 1 ? VISIBLE : GONE);
		if (page == 1) {
			// A null payView means there is no cached channel data, so a request is sent;
			// otherwise PayListCallback is fed the cached state directly.
			if (AppConfig.getInstance().payView == null) {
				reloadPayTypes(this);
			} else {
				new PayListCallback(this).onPayTypesLoaded();
			}
		}
	}

	int getPage() {
		return showType;
	}

	void toggleMode() {
		// Flips 0 to 1 and 1 to 0.
		showPage(1 - showType);
	}

	void goBack() {
		showPage(0);
	}

	void onRefreshDone() {
		refresh();
	}

	/** 账号与余额 */
	@Override
	public void refresh() {
		String name = AccountManager.getInstance().accountName;
		// TextUtils.isEmpty treats null and "" alike, so both show the login buttons.
		boolean loggedIn = !TextUtils.isEmpty(name);
		loggedInView.setVisibility(loggedIn ? VISIBLE : GONE);
		loginPromptView.setVisibility(loggedIn ? GONE : VISIBLE);
		if (loggedIn) {
			balanceText.setText(FlagProvider.formatName(name));
			// Divides the counter by 10 exactly: 125 shows 12.5 and 120 shows 12.
			// BigDecimal.divide without a scale throws only on a non-terminating result, and
			// division by 10 always terminates.
			amountText.setText(new BigDecimal(AccountManager.getInstance().counter).divide(new BigDecimal(10)).toString());
			unitText.setText(new ConfigStore(context).getString("yingyongdou_unit", "币"));
		}
	}

	/** 向服务器重新取充值渠道 */
	static void reloadPayTypes(HelpAdapter owner) {
		// owner.context must be an Activity, or the cast throws ClassCastException.
		PaymentManager.getInstance().sendToken(owner.context, new TokenRequest(),
				new PayTypeFilterTask(owner, (Activity) owner.context, "加载中，请稍候...", new PayListCallback(owner)));
	}

	/** 显示第 page 页, 渠道列表取自已缓存的结果 */
	static void selectPayType(HelpAdapter owner, int page) {
		// Same page switch as showPage, but it sends no request when payView is null, and it calls
		// onPayTypesLoaded for either page when payView is set.
		owner.showType = page;
		owner.accountPage.setVisibility(page == 0 ? VISIBLE : GONE);
		owner.listPage.setVisibility(page == 1 ? VISIBLE : GONE);
		if (AppConfig.getInstance().payView != null) {
			new PayListCallback(owner).onPayTypesLoaded();
		}
	}

	static void updatePayTypes(HelpAdapter owner, List payTypes) {
		// Passes position 0 and this view as the click listener to the adapter together with the
		// new list.
		owner.adapter.setData(payTypes, 0, owner);
	}

	/** 充值: 充值卡进卡号页(消息 5), 其他渠道直接支付; 金额为本单金额(分) */
	@Override
	public void onPayTypeSelected(PayType type) {
		// Types 2 and 8 go to the card input page; the return keeps them from also starting a
		// direct payment.
		if (type.type == 2 || type.type == 8) {
			Message message = PageHost.getInstance().getHandler().obtainMessage();
			message.what = 5;
			message.obj = type;
			message.arg1 = PaymentLauncher.STATUS_OK;
			PageHost.getInstance().sendToHandler(message);
			return;
		}
		// AppConfig.height goes in the position where InputPanel.submit passes its amount. The fee
		// config comes from AppConfig.loginView, and the result listener is built with the charge
		// flag true.
		PluginPayHandler.startPay((Activity) context, true, type.type, AppConfig.getInstance().loginView.getFeeConfig(),
				type, AppConfig.getInstance().height, new PayResultListener(PageHost.getInstance().callback, true));
	}
}
