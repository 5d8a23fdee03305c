/*
 * Shows a vertical list of card rows built from a list of CardInfo entries. The inner adapter
 * creates one CardItemView per entry, and rebuildViews adds these views directly as children of
 * this LinearLayout. Each row stores its position as an Integer tag, which CardClickListener and
 * AdapterClickListener read back to call ItemListener.onItemSelected or onItemDetail. rebuildViews
 * reads the adapter, so initAdapter must run first, and setIcons should come before initAdapter
 * because icons are read only when rows are created.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.Dimens;
import com.unionpay.mobile.android.model.CardInfo;
import com.unionpay.mobile.android.utils.DrawableUtils;

import java.util.List;

public final class CardListView extends LinearLayout {
	private static final int itemHeight = Dimens.itemHeight;

	private Context context = null;
	private List items = null;

	private CardAdapter adapter = null;
	private int selectedIndex = -1;

	ItemListener listener = null;

	private Drawable normalBackground = null;

	private List icons = null;

	private Drawable selectedBackground = null;

	public CardListView(Context context, List items, ItemListener listener) {
		super(context);

		this.context = context;
		this.items = items;
		this.listener = listener;

		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Removes every current row and creates a fresh row for each item, so any change to the item
	 * list shows only after this runs.
	 */
	public final void rebuildViews() {
		removeAllViews();

		int count = adapter.getCount();
		int height = selectedIndex == -1 ? itemHeight : selectedIndex;
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				height);

		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a new CardItemView each time, so no row
			// view is reused.
			View item = adapter.getView(i, null, null);
			item.setOnClickListener(new CardClickListener(this));
			addView(item, itemLayoutParams);

			Drawable normalDrawable;
			Drawable pressedDrawable;

			// Only the outer corners of the first and last rows are rounded
			if (count == 1) {
				normalDrawable = DrawableUtils.roundedBackground(true);
				pressedDrawable = DrawableUtils.roundedBackground(false);
			} else if (i == 0) {
				// The first and last rows differ only in the second cornerBackground argument (3
				// and 12), and middle rows pass 0, while every row uses the same pair of first
				// arguments for the normal and pressed states.
				normalDrawable = DrawableUtils.cornerBackground(-787971, 3);
				pressedDrawable = DrawableUtils.cornerBackground(-12607521, 3);
			} else if (i == count - 1) {
				normalDrawable = DrawableUtils.cornerBackground(-787971, 12);
				pressedDrawable = DrawableUtils.cornerBackground(-12607521, 12);
			} else {
				normalDrawable = DrawableUtils.cornerBackground(-787971, 0);
				pressedDrawable = DrawableUtils.cornerBackground(-12607521, 0);
			}

			// Combines the two drawables into one state background so the row changes appearance
			// while pressed.
			item.setBackgroundDrawable(DrawableUtils.stateBackground(normalDrawable, pressedDrawable));
		}
	}

	/**
	 * Also clears both background drawables passed to new rows; the list affects only rows built
	 * after this call, and only its first icon is ever used.
	 */
	public final void setIcons(List icons) {
		normalBackground = null;
		this.icons = icons;
		selectedBackground = null;
	}

	/**
	 * Creates the adapter only once, so later calls keep the same adapter and just rebuild the
	 * rows.
	 */
	public final void initAdapter() {
		if (adapter == null) {
			adapter = new CardAdapter();
		}

		rebuildViews();
	}

	final class CardAdapter extends BaseAdapter {
		public final int getCount() {
			// A null or empty item list yields zero rows, so rebuildViews then leaves the list
			// empty.
			return items != null && items.size() > 0 ? items.size() : 0;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			if (parent != null) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			View view = null;

			CardItemView itemView = null;

			if (convertView == null) {
				// Only items of type 0 get an icon, and only when an icon list was set; every
				// other row gets none.
				Drawable icon = ((CardInfo) items.get(position)).getType() == 0 && icons != null ? (Drawable) icons
						.get(0) : null;

				itemView = new CardItemView(context, normalBackground, icon, selectedBackground);
				view = itemView;

				itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			} else {
				itemView = (CardItemView) convertView;
				view = convertView;
			}

			// This tag is the position that both click listeners turn back into an index.
			view.setTag(Integer.valueOf(position));
			itemView.setCardNumber(((CardInfo) items.get(position)).getCardNumber());

			// Each row gets its own AdapterClickListener, and each of them points back to this
			// list.
			itemView.setDetailListener(new AdapterClickListener(CardListView.this));
			itemView.setPosition(position);

			return view;
		}
	}

	/**
	 * Callbacks that receive a row position, one for a row click and one for a detail click.
	 */
	public static abstract interface ItemListener {
		public abstract void onItemSelected(int position);

		public abstract void onItemDetail(int position);
	}
}
