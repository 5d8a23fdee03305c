/*
 * Provides a collapsible card chooser over BankInfo.cards: a header row shows one card's number,
 * and a hidden CardListView lists every card. The view keeps no selection of its own: toggle flips
 * the list's visibility and reports the list to HeaderListener.onHeaderClick, and a tapped row is
 * reported through onCardPicked. It is then up to the caller to call showCard and toggle. The
 * header's id, taken from its hash code, is also returned as this view's id.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.Dimens;
import com.unionpay.mobile.android.model.BankInfo;
import com.unionpay.mobile.android.model.CardInfo;
import com.unionpay.mobile.android.resource.ResourceManager;
import com.unionpay.mobile.android.utils.DrawableUtils;

public final class CollapsibleCardView extends LinearLayout implements CardListView.ItemListener {
	private CardItemView headerView = null;

	private CardListView listView = null;

	private BankInfo bankInfo = null;

	private CollapsibleCardView.HeaderListener listener = null;

	/**
	 * cards must hold at least one entry, because the header is filled by showCard(0).
	 */
	public CollapsibleCardView(Context context, BankInfo bankInfo, CollapsibleCardView.HeaderListener listener) {
		super(context);

		this.bankInfo = bankInfo;
		this.listener = listener;

		ResourceManager manager = ResourceManager.getInstance(context);

		Drawable headerBackground = DrawableUtils.stateBackground(DrawableUtils.roundedBackground(true),
				DrawableUtils.roundedBackground(false));

		int iconSize = Dimens.iconSize;
		manager.getDrawable(1017, iconSize, iconSize);

		Drawable downArrow = manager.getDrawable(1012, -1, -1);

		setOrientation(LinearLayout.VERTICAL);

		headerView = new CardItemView(context, headerBackground, manager.getDrawable(1032,
				-1, -1), downArrow);
		// getId below returns this header id as the id of the whole view.
		headerView.setId(headerView.hashCode());
		showCard(0);
		headerView.setOnClickListener(new HeaderClickListener(this));
		addView(headerView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				Dimens.itemHeight));

		listView = new CardListView(context, this.bankInfo.cards, this);
		// With no icon list, no row in this list gets an icon.
		listView.setIcons(null);
		listView.initAdapter();
		listView.setVisibility(View.GONE);

		addView(listView);
	}

	/**
	 * The listener is called after the visibility has changed, so it can read the new state from
	 * the list view it receives.
	 */
	public final void toggle() {
		if (listView == null) {
			return;
		}

		int visible = listView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
		Log.e("uppay", "visible = " + visible);

		listView.setVisibility(visible);

		if (listener != null) {
			listener.onHeaderClick(listView);
		}

		// Expanding blanks the header, but collapsing does not restore it; the header stays blank
		// until showCard is called.
		if (visible != View.GONE) {
			headerView.setCardNumber("");
		}
	}

	public final void onItemSelected(int position) {
		if (listener != null) {
			listener.onCardPicked(position);
		}
	}

	/**
	 * Detail clicks are ignored by this view.
	 */
	public final void onItemDetail(int selected) {
	}

	/**
	 * index must lie within cards; there is no bounds check.
	 */
	public final void showCard(int index) {
		String number = ((CardInfo) bankInfo.cards.get(index)).getCardNumber();
		headerView.setCardNumber(number);
	}

	/**
	 * Returns the header's id, so this view and its header report the same id.
	 */
	@Override
	public final int getId() {
		return headerView.getId();
	}

	public static abstract interface HeaderListener {
		public abstract void onHeaderClick(View view);

		public abstract void onCardPicked(int position);
	}
}
