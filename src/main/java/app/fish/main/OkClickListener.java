/*
 * Handles a PayItemView dialog's confirm button by starting a purchase for the entry at
 * owner.index. In panel mode 0 the entry is read from VersionInfo.rewardTiers and handed to
 * PaymentManager with a quantity of 1. In any other mode it is read from VersionInfo.milestones
 * and passed to the panel's buy method.
 */
package app.fish.main;

import android.content.DialogInterface;

import kk.fish.data.VersionInfo;
import game.fish.data.GiftItem;

final class OkClickListener implements android.content.DialogInterface.OnClickListener
{
	final PayItemView owner;
	
	OkClickListener(PayItemView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The same index names an entry in two different lists, so it must be valid for whichever
		// list the current mode selects.
		if(owner.panel.mode == 0)
		{
			PaymentManager.getInstance().pay(owner.context, ((GiftItem) VersionInfo.rewardTiers.get(owner.index)).itemId, ((GiftItem) VersionInfo.rewardTiers.get(owner.index)).limit, ((GiftItem) VersionInfo.rewardTiers.get(owner.index)).productId, 1);
		}
		else
		{
			BuyDialog giftPanel = owner.panel; 
			giftPanel.buy(((GiftItem)VersionInfo.milestones.get(owner.index)).limit, ((GiftItem)VersionInfo.milestones.get(owner.index)).itemId, ((GiftItem)VersionInfo.milestones.get(owner.index)).count);
		}
	}
}
