/*
 * Builds the card form from top to bottom: title, card type radios, denomination spinner, card
 * number with clear button, password, tip line, and a submit button that starts disabled. The
 * checked radio picks an index into the parallel CARD_TYPES and CARD_NAMES arrays, and that index
 * decides which denominations PayConfigHelper supplies. submit turns the chosen denomination into
 * an amount and hands everything to PluginPayHandler.startPay.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.payment.PayConfigHelper;
import com.fentenix.pay.mobile.iapppaysecservice.payment.PluginPayHandler;
import com.fentenix.pay.mobile.protocol.bean.PayChannel;
import com.fentenix.pay.mobile.protocol.bean.PayType;
import com.fentenix.proxy.AppConfig;

import java.util.ArrayList;

/**
 * 充值卡支付页(消息 5): 卡类型、面额、卡号、密码; 提交给 PluginPayHandler
 */
final class InputPanel extends LinearLayout {
	/**
	 * Parallel to CARD_NAMES; cardType indexes both arrays.
	 */
	private static final String[] CARD_TYPES = { "shenzhoufu_pay_szx", "shenzhoufu_pay_unicom", "shenzhoufu_pay_telecom" };
	private static final String[] CARD_NAMES = { "移动卡", "联通卡", "电信卡" };

	final Activity activity;
	final PayChannel channel;
	final boolean isCharge;
	final TextView tipView;
	final Button clearButton;
	final EditText cardIdEdit;
	final EditText cardPwdEdit;
	final Spinner denoSpinner;
	final Button submitButton;
	private final RadioGroup typeGroup;
	/**
	 * Index into CARD_TYPES, from 0 to 2, kept in step with the checked radio.
	 */
	private int cardType = 0;

	InputPanel(Activity activity, PayChannel channel, boolean isCharge, boolean showCardTypes, boolean showBalance) {
		super(activity);
		this.activity = activity;
		this.channel = channel;
		this.isCharge = isCharge;
		setOrientation(VERTICAL);
		TextView title = new TextView(activity);
		// A null channel leaves the title empty.
		title.setText(channel == null ? "" : channel.name);
		addView(title);
		typeGroup = new RadioGroup(activity);
		typeGroup.setOrientation(HORIZONTAL);
		for (int i = 0; i < CARD_NAMES.length; i++) {
			RadioButton rb = new RadioButton(activity);
			rb.setText(CARD_NAMES[i]);
			// Ids are index plus one, so the first radio has id 1 and check(1) below selects the
			// first card type.
			rb.setId(i + 1);
			typeGroup.addView(rb);
		}
		typeGroup.check(1);
		typeGroup.setVisibility(showCardTypes ? VISIBLE : GONE);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the id back to an index, so id 2 gives cardType 1; the spinner then reloads
				// for that type.
				cardType = checkedId - 1;
				fillDenominations();
			}
		});
		addView(typeGroup);
		denoSpinner = new Spinner(activity);
		addView(denoSpinner);
		cardIdEdit = new EditText(activity);
		cardIdEdit.setHint("卡号");
		cardIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardIdEdit.addTextChangedListener(new TextInputWatcher(this));
		addView(cardIdEdit);
		clearButton = new Button(activity);
		clearButton.setText("清除");
		clearButton.setVisibility(GONE);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardIdEdit.setText("");
			}
		});
		addView(clearButton);
		cardPwdEdit = new EditText(activity);
		cardPwdEdit.setHint("密码");
		cardPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		cardPwdEdit.addTextChangedListener(new TextInputWatcher(this));
		addView(cardPwdEdit);
		tipView = new TextView(activity);
		tipView.setVisibility(GONE);
		addView(tipView);
		submitButton = new Button(activity);
		submitButton.setText("确认支付");
		// Stays disabled until refreshInput sees both fields filled.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		addView(submitButton);
		// Loads the denominations for the initial type 0 once all views exist.
		fillDenominations();
	}

	private void fillDenominations() {
		ArrayList list = PayConfigHelper.getInstance(activity).getShenZhouFuPayList2(CARD_TYPES[cardType]);
		// A null list becomes an empty one, so the spinner shows nothing and submit reports that
		// no denomination is chosen.
		if (list == null) {
			list = new ArrayList();
		}
		denoSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, list));
	}

	/** 卡号、密码都已填写时才能提交 */
	void refreshInput(InputPanel panel) {
		// Works on the panel passed in, which need not be this one.
		panel.submitButton.setEnabled(!TextUtils.isEmpty(panel.cardIdEdit.getText())
				&& !TextUtils.isEmpty(panel.cardPwdEdit.getText()));
	}

	void onBackPressed() {
		// Only hides the tip; it does not leave the page.
		tipView.setVisibility(GONE);
	}

	private void submit() {
		Object deno = denoSpinner.getSelectedItem();
		if (deno == null) {
			tipView.setText("请选择面额");
			tipView.setVisibility(VISIBLE);
			return;
		}
		PayType payType;
		// A plain PayChannel is wrapped in a new PayType that copies only type and name.
		if (channel instanceof PayType) {
			payType = (PayType) channel;
		} else {
			payType = new PayType();
			payType.type = channel.type;
			payType.name = channel.name;
		}
		PageHost host = PageHost.getInstance();
		// The denomination's string form must parse as an int. In charge mode, "50" becomes 5000;
		// otherwise the amount is 0.
		int amount = isCharge ? Integer.parseInt(String.valueOf(deno)) * 100 : 0;
		// After the listener come the card number, password, the CARD_TYPES key of the current
		// type and the denomination text.
		PluginPayHandler.startPay(activity, isCharge, payType.type, AppConfig.getInstance().loginView.getFeeConfig(),
				payType, amount, new PayResultListener(host.callback, isCharge), cardIdEdit.getText().toString(),
				cardPwdEdit.getText().toString(), CARD_TYPES[cardType], String.valueOf(deno));
	}
}
