/*
 * Builds the service center page: a title bar with a back action, the support phone number from
 * the stored pricing response, and an expandable FAQ list. The constructor sends the FAQ request,
 * and ServiceCenterLoader later fills items and attaches a FaqAdapter. Each row's expanded state
 * lives in the expandedItems bit set, keyed by position. FaqToggleListener flips a row's bit and
 * then asks the adapter to redraw.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.prepay.PrepayManager;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.pay.mobile.protocol.bean.FaqItem;
import com.fentenix.pay.mobile.protocol.request.FaqRequest;
import com.fentenix.proxy.AppConfig;
import com.fentenix.ui.res.DialogStrings;
import com.fentenix.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.BitSet;

public class ServiceCenterView extends LinearLayout
{
	static final String TAG = ServiceCenterView.class.getSimpleName();

	private Context context;
	private TextView phoneView;
	ListView listView;
	FaqAdapter adapter;
	/**
	 * Raw list of FaqItem objects; in the code shown, only ServiceCenterLoader fills it.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Bit i set means row i shows its answer. Unset bits read as false, so every row starts
	 * collapsed.
	 */
	BitSet expandedItems = new BitSet();

	public ServiceCenterView(Context context)
	{
		this(context, null);
	}

	public ServiceCenterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);

		// Screen type 0 selects the horizontal layout and any other value the vertical one; both
		// layouts must provide the ids looked up below.
		if (SDKApi.mScreenType == 0)// 横向
			LayoutInflater.from(context).inflate(
					DialogStrings.getLayoutId(context, "aipay_service_center_layout_h"),
					this);
		else
			LayoutInflater.from(context).inflate(
					DialogStrings.getLayoutId(context, "aipay_service_center_layout_v"),
					this);
		TitleBar titlebar = new TitleBar(context, findViewById(DialogStrings
				.getId(context, "v_title_aipay")));
		titlebar.setBackListener(new ServiceCenterClickListener(this));
		titlebar.setTitle("Acme服务中心");

		this.phoneView = ((TextView) findViewById(DialogStrings.getId(this.context,
				"tv_phone_aipay")));
		// AppConfig.loginView, which PricingTask sets on successful pricing, must be non-null when
		// this page is built.
		this.phoneView
				.setText(AppConfig.getInstance().loginView.servicePhone);

		this.listView = ((ListView) findViewById(DialogStrings.getId(context, "faq_list")));
		FaqRequest faqRequest = new FaqRequest();
		// The context must be an Activity, because it is cast to one for the request.
		PrepayManager.getInstance().sendCheckRequest(
				(Activity) this.context, faqRequest, new ServiceCenterLoader(
						this));
	}

	final class FaqAdapter extends BaseAdapter
	{
		/**
		 * Same object as ServiceCenterView.this, exposed so FaqToggleListener can reach
		 * expandedItems.
		 */
		final ServiceCenterView serviceCenter = ServiceCenterView.this;

		public final int getCount()
		{
			return ServiceCenterView.this.items.size();
		}

		public final Object getItem(int position)
		{
			return ServiceCenterView.this.items.get(position);
		}

		public final long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycles row views. A new row is inflated and its four child views are cached in a
		 * ViewHolder stored as the row's tag; a reused row gets its holder back from that tag.
		 */
		public final View getView(int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ServiceCenterView.this.context).inflate(
						DialogStrings.getLayoutId(ServiceCenterView.this.getContext(), "aipay_service_center_layout_item"),
						null);
				viewHolder = new ViewHolder();
				viewHolder.questionView = ((TextView) convertView
						.findViewById(
								DialogStrings.getId(
										ServiceCenterView.this.getContext(), "faq_question")));
				viewHolder.answerView = ((TextView) convertView
						.findViewById(
								DialogStrings.getId(
										ServiceCenterView.this.getContext(), "faq_answer")));
				viewHolder.answerLayout = ((LinearLayout) convertView
						.findViewById(
								DialogStrings.getId(
										ServiceCenterView.this.getContext(), "faq_answer_linear")));
				viewHolder.questionLayout = ((LinearLayout) convertView
						.findViewById(
								DialogStrings.getId(
										ServiceCenterView.this.getContext(), "faq_question_linear")));
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FaqItem item = (FaqItem) ServiceCenterView.this.items
					.get(position);
			viewHolder.questionView.setText(item.question);
			viewHolder.answerView.setText(item.answer);

			// Visibility is set on every bind because a recycled row may still carry the state of
			// another position.
			if (ServiceCenterView.this.expandedItems.get(position))
			{
				viewHolder.answerLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.answerLayout.setVisibility(View.GONE);
			}

			// A new listener is attached on each bind so that it holds the current position and
			// holder, not those from the row's earlier use.
			viewHolder.questionLayout
					.setOnClickListener(new FaqToggleListener(this, viewHolder,
							position));

			return convertView;
		}

	}

	/**
	 * Caches a row's question and answer text views and their enclosing layouts, so getView does
	 * not repeat findViewById on reused rows.
	 */
	static final class ViewHolder
	{
		public TextView questionView;
		public TextView answerView;
		public LinearLayout answerLayout;
		public LinearLayout questionLayout;
	}

}
