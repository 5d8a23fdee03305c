/*
 * Shows PayType rows as plain text views, one per type, from a copy taken in setData. The first
 * row can carry a last-used suffix. Unavailable types are grey and ignore taps, while taps on
 * available ones go to the listener given with the data.
 */
package com.fentenix.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentenix.pay.mobile.protocol.bean.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表, 一行一种; 点击交给 OnPayTypeClickListener, 不可用的置灰
 */
public class PayTypeAdapter extends BaseAdapter {
	public interface OnPayTypeClickListener {
		void onPayTypeSelected(PayType payType);
	}

	private final Context context;
	private final boolean isRecharge;
	/**
	 * The adapter owns this copy; changes to the caller's list are not seen until setData runs
	 * again.
	 */
	private final List<PayType> types = new ArrayList<PayType>();
	private int showType;
	private OnPayTypeClickListener listener;

	public PayTypeAdapter(Context context, boolean isRecharge) {
		this.context = context;
		this.isRecharge = isRecharge;
	}

	/** showType 2: 第一项是上次使用的方式 */
	public void setData(List data, int showType, OnPayTypeClickListener listener) {
		types.clear();
		// A null list leaves the adapter empty, and notifyDataSetChanged makes the list redraw in
		// either case.
		if (data != null) {
			types.addAll(data);
		}
		this.showType = showType;
		this.listener = listener;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView, and padding, size, text, colour and
		// click listener are all set again, so nothing carries over from its previous position.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final PayType type = types.get(position);
		row.setPadding(24, 24, 24, 24);
		row.setTextSize(16);
		String label = type.name;
		// The suffix goes only on position 0, when showType is 2 and the adapter is not in
		// recharge mode; for example, showType 2 at position 1 gives the bare name.
		if (showType == 2 && position == 0 && !isRecharge) {
			label += "（上次使用）";
		}
		row.setText(label);
		row.setTextColor(type.isAvailable() ? Color.BLACK : Color.GRAY);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Availability is checked again at tap time, and a null listener makes taps do
				// nothing.
				if (listener != null && type.isAvailable()) {
					listener.onPayTypeSelected(type);
				}
			}
		});
		return row;
	}
}
