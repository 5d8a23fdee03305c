// Stand-in for UnionPay's payment plugin: the cards of a bank and which one is selected.
package com.unionpay.mobile.android.model;

import java.util.ArrayList;
import java.util.List;

public class BankInfo {
	public int selectedIndex = -1;
	public List boundCards = new ArrayList();
	public List cards = new ArrayList();
}
