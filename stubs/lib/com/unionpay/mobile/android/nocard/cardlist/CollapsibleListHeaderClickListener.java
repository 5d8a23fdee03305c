// Stand-in for UnionPay's payment plugin: header tap of a CollapsibleCardListView.
package com.unionpay.mobile.android.nocard.cardlist;

import android.view.View;

final class CollapsibleListHeaderClickListener implements View.OnClickListener {
	final CollapsibleCardListView owner;

	CollapsibleListHeaderClickListener(CollapsibleCardListView v) {
		this.owner = v;
	}

	public final void onClick(View v) {
		owner.toggleList();
	}
}
