/*
 * Click handler for one FAQ row that toggles whether that row's answer is shown.
 */
package com.fentenix.ui;

import android.view.View;

final class FaqToggleListener
  implements View.OnClickListener
{
  final ServiceCenterView.FaqAdapter adapter;
  final ServiceCenterView.ViewHolder holder;
  final int position;

  FaqToggleListener(ServiceCenterView.FaqAdapter adapter, ServiceCenterView.ViewHolder paramViewHolder, int paramInt)
  {
    this.adapter = adapter;
    this.holder = paramViewHolder;
    this.position = paramInt;
  }

  public final void onClick(View paramView)
  {
    // Visibility 8 is View.GONE, so a hidden answer sets the row's bit in expandedItems and a
    // shown one clears it. notifyDataSetChanged then makes getView redraw every row from those
    // bits instead of changing this layout directly.
    if (this.holder.answerLayout.getVisibility() == 8)
    {
      this.adapter.serviceCenter.expandedItems.set(this.position, true);
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      this.adapter.serviceCenter.expandedItems.set(this.position, false);
      this.adapter.notifyDataSetChanged();
    }
  }
}
