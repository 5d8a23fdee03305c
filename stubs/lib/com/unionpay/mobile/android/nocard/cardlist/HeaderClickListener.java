// Stand-in for UnionPay's payment plugin: header tap of a CollapsibleCardView.
package com.unionpay.mobile.android.nocard.cardlist;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {
	final CollapsibleCardView owner;

	HeaderClickListener(CollapsibleCardView v) {
		this.owner = v;
	}

	public final void onClick(View v) {
		owner.toggle();
	}
}
