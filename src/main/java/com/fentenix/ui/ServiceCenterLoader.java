/*
 * Receives the FAQ response for ServiceCenterView. On retCode 0 it appends the FAQ list to the
 * view's items and attaches a fresh FaqAdapter to the list view; otherwise it only logs the code.
 */
package com.fentenix.ui;

import com.fentenix.pay.mobile.iapppaysecservice.dialog.LoadingDialog;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.response.BaseResponse;
import com.fentenix.pay.mobile.protocol.response.FaqResponse;

final class ServiceCenterLoader extends LoadingDialog
{
	final ServiceCenterView view;

	ServiceCenterLoader(ServiceCenterView serviceCenterView)
	{
		super();
		this.view = serviceCenterView;
	}

	@Override
	public final void dismissDialog()
	{
		super.dismissDialog();
	}

	@Override
	public final void onResult(BaseResponse response)
	{
		super.onResult(response);
		String tag = ServiceCenterView.TAG;
		Logger.log("onPostExeute...");
		if (response.retCode == 0)
		{
			// The list shows nothing until this point, because ServiceCenterView's constructor
			// sends the request without setting an adapter.
			this.view.items.addAll(((FaqResponse) response).faqList);
			String tag2 = ServiceCenterView.TAG;
			Logger.log("size:" + this.view.items.size());
			this.view.adapter = this.view.new FaqAdapter();
			this.view.listView.setAdapter(this.view.adapter);
			this.view.adapter.notifyDataSetChanged();
		}
		else
		{
			String tag3 = ServiceCenterView.TAG;
			Logger.log("fail:" + response.retCode);
		}
	}
}
