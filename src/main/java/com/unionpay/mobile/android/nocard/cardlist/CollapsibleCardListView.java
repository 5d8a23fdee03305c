/*
 * Provides a collapsible picker for a bank's bound cards: a header row shows the selected card's
 * number, and an embedded CardListView, hidden at first, lists every bound card. toggleList shows
 * or hides that list, and picking a row stores its index in BankInfo.selectedIndex, collapses the
 * list and shows that card in the header. The BankInfo object is shared state: this view writes
 * selectedIndex, and removeCard removes entries from boundCards, the same list object the inner
 * CardListView displays.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.Dimens;
import com.unionpay.mobile.android.model.BankInfo;
import com.unionpay.mobile.android.model.CardInfo;
import com.unionpay.mobile.android.resource.ResourceManager;
import com.unionpay.mobile.android.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public final class CollapsibleCardListView extends LinearLayout implements CardListView.ItemListener {
	private CardItemView headerView = null;

	private CardListView listView = null;

	private BankInfo bankInfo = null;

	private CollapsibleCardListView.SelectionListener listener = null;

	/**
	 * boundCards must hold at least one card, because selectedIndex is reset to 0 and the header
	 * is filled from entry 0.
	 */
	public CollapsibleCardListView(Context context, BankInfo bankInfo, CollapsibleCardListView.SelectionListener listener) {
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

		this.bankInfo.selectedIndex = 0;
		headerView = new CardItemView(context, headerBackground, manager.getDrawable(1032,
				-1, -1), downArrow);
		headerView.setCardNumber(((CardInfo) this.bankInfo.boundCards.get(0)).getCardNumber());
		headerView.setOnClickListener(new CollapsibleListHeaderClickListener(this));
		addView(headerView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				Dimens.headerHeight));

		// The list is given the boundCards list itself rather than a copy, so removals done by
		// removeCard appear once rows are rebuilt.
		listView = new CardListView(context, this.bankInfo.boundCards, this);
		List icons = new ArrayList();
		icons.add(manager.getDrawable(1017, iconSize, iconSize));
		listView.setIcons(icons);
		listView.initAdapter();
		// The list starts collapsed, so at first only the header is visible.
		listView.setVisibility(View.GONE);

		addView(listView);
	}

	/**
	 * When collapsing, the header shows the selected card; when expanding, the header is blanked
	 * so the number appears only in the list. Does nothing while the list is missing.
	 */
	final void toggleList() {
		if (listView == null) {
			return;
		}

		int visible = listView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
		listView.setVisibility(visible);

		if (visible == View.GONE) {
			headerView.setCardNumber(((CardInfo) bankInfo.boundCards.get(bankInfo.selectedIndex)).getCardNumber());
		} else {
			headerView.setCardNumber("");
		}
	}

	public final void toggle() {
		toggleList();
	}

	/**
	 * A row can only be clicked while the list is open, so toggleList collapses it and already
	 * writes the card at the new selectedIndex; the following setCardNumber writes that same
	 * number.
	 */
	public final void onItemSelected(int selected) {
		bankInfo.selectedIndex = selected;
		CardListView list = listView;
		toggleList();
		headerView.setCardNumber(((CardInfo) bankInfo.boundCards.get(selected)).getCardNumber());

		if (listener != null) {
			SelectionListener selectionListener = listener;
		}
	}

	/**
	 * Detail clicks are passed to the caller unchanged as onCardSelected with the row position.
	 */
	public final void onItemDetail(int position) {
		if (listener != null) {
			listener.onCardSelected(position);
		}
	}

	/**
	 * Keeps selectedIndex on the same card: with selection 3, removing 1 moves it to 2, removing 3
	 * resets it to 0, and removing 5 leaves it at 3. An index at or past the end removes nothing
	 * and leaves selectedIndex as it was. If no cards remain, selectedIndex becomes -1 and the
	 * rows are not rebuilt.
	 */
	public final void removeCard(int removed) {
		if (bankInfo.boundCards != null && removed < bankInfo.boundCards.size()) {
			bankInfo.boundCards.remove(removed);
		}

		if (bankInfo.boundCards != null && bankInfo.boundCards.size() > 0) {
			if (removed == bankInfo.selectedIndex) {
				bankInfo.selectedIndex = 0;
			} else if (removed < bankInfo.selectedIndex) {
				BankInfo info = bankInfo;
				info.selectedIndex -= 1;
			}

			listView.rebuildViews();
		} else {
			bankInfo.selectedIndex = -1;
		}
	}

	/**
	 * Receives the position of a card whose detail control was clicked.
	 */
	public static abstract interface SelectionListener {
		public abstract void onCardSelected(int position);
	}
}
