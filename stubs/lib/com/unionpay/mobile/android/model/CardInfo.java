// Stand-in for UnionPay's payment plugin: one bank card of the user.
package com.unionpay.mobile.android.model;

public class CardInfo {
	private final int type;
	private final String cardNumber;

	public CardInfo(int type, String cardNumber) {
		this.type = type;
		this.cardNumber = cardNumber;
	}

	public int getType() {
		return type;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
