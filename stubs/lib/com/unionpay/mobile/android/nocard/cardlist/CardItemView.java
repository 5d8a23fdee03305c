// Stand-in for UnionPay's payment plugin: one card row (icon, card number, detail image).
package com.unionpay.mobile.android.nocard.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.global.Dimens;

final class CardItemView extends LinearLayout {
	private final TextView numberView;
	private final ImageView detailView;

	CardItemView(Context context, Drawable background, Drawable icon, Drawable detail) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		if (icon != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(icon);
			addView(iconView, new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize));
		}
		numberView = new TextView(context);
		addView(numberView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		detailView = new ImageView(context);
		detailView.setImageDrawable(detail);
		addView(detailView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	final void setCardNumber(String number) {
		numberView.setText(number);
	}

	final void setDetailListener(OnClickListener listener) {
		detailView.setOnClickListener(listener);
	}

	/** The detail image carries the row's position, which the detail listener reads back. */
	final void setPosition(int position) {
		detailView.setTag(Integer.valueOf(position));
	}
}
