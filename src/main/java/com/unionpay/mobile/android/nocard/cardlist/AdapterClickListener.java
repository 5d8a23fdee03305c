/*
 * Forwards a click on a card row's detail control to the owning CardListView's listener as
 * onItemDetail, with the position read from the clicked view's Integer tag.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import android.view.View;

final class AdapterClickListener implements View.OnClickListener {
    final CardListView owner;

    AdapterClickListener(CardListView v) {
        this.owner = v;
        
        return;
    }
    
    public final void onClick(View v) {
        if(owner.listener != null) {
            owner.listener.onItemDetail(
                    ((Integer)(v.getTag())).intValue());
        }
    }

}
