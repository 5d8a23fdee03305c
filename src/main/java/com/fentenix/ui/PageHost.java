/*
 * Hosts the pay UI's pages inside one container view and builds new pages on request. Callers post
 * a Message through sendToHandler, and MessageHandler picks the page by its what code, calls
 * pushPage, wraps the new view in a Page as currentPage and swaps it into the container.
 * setCallback stores the PayController and builds the root pay hub page, so it must run before any
 * message replaces that page. The most recently constructed instance is kept statically for
 * listeners that hold no reference to it.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.fentenix.pay.mobile.iapppaysecservice.payquery.PaymentLauncher;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.ui.common.Page;

public class PageHost extends ScreenStack {

	private static final String TAG = PageHost.class.getSimpleName();

	public PayController callback;

	private Handler handler = new MessageHandler();

	private static PageHost instance = null;

	/**
	 * Each page's inputs come from arg1 and obj. For a what code not listed, no page is pushed, so
	 * the current page is simply removed and added back.
	 */
	public final class MessageHandler extends Handler {
		public final void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {

			case 6:
				// 关于
				PageHost.this.pushPage();
				AboutView aboutView = new AboutView(PageHost.this.context);
				currentPage = new Page(aboutView);
				break;
			case 7:
				PageHost.this.pushPage();
				HelpAdapter helpAdapter = new HelpAdapter(PageHost.this.context, paramMessage.arg1, (PayChannel) paramMessage.obj);
				currentPage = new Page(helpAdapter);
				currentPage
						.setListener(helpAdapter);
				break;
			case 5:
				PageHost.this.pushPage();
				PayChannel payChannel5 = (PayChannel)paramMessage.obj;
				boolean configResult = (paramMessage.arg1 == PaymentLauncher.STATUS_OK);
				Bundle data = paramMessage.getData();
				// Both flags default to false. A Bundle without the account_view_param array
				// yields null, which also gives false for both.
				boolean[] states = { false, false };
				if (data != null) {
					states = data.getBooleanArray("account_view_param");
				}
				InputPanel inputPanel = new InputPanel(PageHost.this.context,
						payChannel5,
						configResult, (states == null) ? false : states[0],
						(states == null) ? false : states[1]);
				currentPage = new Page(inputPanel);
				break;
			case 3:
				// 跳转支付结果界面
				PageHost.this.pushPage();
				PayChannel payChannel3 = (PayChannel)paramMessage.obj;
				boolean payResult = (paramMessage.arg1 == PaymentLauncher.STATUS_OK);
				PayResultView payResultView = new PayResultView(context, PageHost.this, payResult, payChannel3);
				currentPage = new Page(payResultView);
				break;
			case 8:
				// 客服界面
				PageHost.this.pushPage();
				ServiceCenterView serviceCenterView = new ServiceCenterView(PageHost.this.context);
				currentPage = new Page(serviceCenterView);
				break;
			}
			
			// After this step the container holds exactly one page view.
			PageHost.this.container.removeAllViews();
			PageHost.this.container.addView(currentPage.view);
		}
	}

	public PageHost(Activity paramActivity, ViewGroup paramViewGroup) {
		super(paramActivity, paramViewGroup);
		// Each construction overwrites the singleton, and getInstance returns null until the first
		// instance exists.
		instance = this;
	}

	public static PageHost getInstance() {
		return instance;
	}

	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected final void buildPage() {
		PayHubView payHubView = new PayHubView(context);
		currentPage = new Page(payHubView, "");
		currentPage.setListener(payHubView);
		// The root page is added without clearing the container first.
		container.addView(currentPage.view);
	}

	public final void setCallback(PayController callback2) {
		callback = callback2;
		buildPage();
	}

	public final void sendToHandler(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	public final boolean popPage() {
		boolean ret = super.popPage();
		return ret;
	}

}
