/*
 * Forwards a click on a whole card row to the owning CardListView's listener as onItemSelected,
 * with the row position read from the clicked view's Integer tag.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import android.view.View;

final class CardClickListener implements View.OnClickListener {
    final CardListView owner;

    CardClickListener(CardListView v) {
        this.owner = v;
        return;
    }
    
    public final void onClick(View v) {
        if(owner.listener != null) {
            owner.listener.onItemSelected(((Integer)(v.getTag())).intValue());
        }
    }

}
