/*
 * Drives the payment screen end to end on Robolectric against the test base's payment server, from
 * SDK init through the pay-type hub to the result callback. openHub is the shared entry: it
 * prefetches, starts a pay request and builds the PayActivity from the intent the SDK fired,
 * leaving payScreen and payActivity set for the other helpers. rows, choose, byText and listWith
 * search the hub list or the window's view tree by text. The callback writes the result code and
 * sign into code and sign, which each test then polls and asserts.
 */
package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.prefetch.PreData;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.proxy.PayActivity;

import host.PayServer;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kk.fish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends PayTestBase {
	/**
	 * One-element arrays so the callback lambda, which can only capture effectively final locals,
	 * can store its result; code stays 0 until the callback runs.
	 */
	final int[] code = { 0 };
	final String[] sign = { null };
	Activity payActivity;
	ActivityController<PayActivity> payScreen;

	/** SDKApi.init, prefetch, then the pay entry; returns the hub's pay type list. */
	private ListView openHub() throws Exception {
		SDKApi.init(activity, 1, "APP1");
		SDKApi.preGettingData(activity);
		waitFor(() -> PreData.status == PreData.PrefetchStatus.SUCCESS);
		IPayResultCallback cb = (c, s, info) -> {
			code[0] = c;
			sign[0] = s;
		};
		SDKApi.startPay(activity, 5, "金币", 600, 1, "G1", cb);
		// The SDK starts PayActivity from the host activity; its recorded intent is replayed into
		// a controller so the test owns the lifecycle.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		payScreen = Robolectric.buildActivity(PayActivity.class, intent).setup();
		payActivity = payScreen.get();
		waitFor(() -> payActivity.findViewById(R.id.ll_paytype_aipay) != null);
		return (ListView) payActivity.findViewById(R.id.ll_paytype_aipay);
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row the adapter builds is cast to TextView, so a row of another type would
			// throw here.
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	private static void choose(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches by prefix and clicks the first hit, so a row label with extra text after the
			// name still matches.
			if (((TextView) row).getText().toString().startsWith(name)) {
				// Clicks the freshly built row itself, so only a click listener the adapter set on
				// that row reacts.
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Depth-first search in child order for an exact text match; null when no view carries that
	 * text.
	 */
	private static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private View root() {
		return payActivity.getWindow().getDecorView();
	}

	/** Card payment (type 8): fills the card page and submits. */
	private void payByCard(ListView hub) throws Exception {
		choose(hub, "充值卡");
		waitFor(() -> byText(root(), "确认支付") != null);
		// The card fields are found as EditText siblings of the confirm button; at least two are
		// needed, number first and password second.
		ViewGroup panel = (ViewGroup) byText(root(), "确认支付").getParent();
		List<EditText> edits = new ArrayList<EditText>();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof EditText) {
				edits.add((EditText) panel.getChildAt(i));
			}
		}
		edits.get(0).setText("1234567890");
		edits.get(1).setText("9876543210");
		// the card's password hides its digits
		assertTrue(edits.get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
		byText(root(), "确认支付").performClick();
	}

	private int queries() {
		return server.queries;
	}

	@Test
	public void hubListsServerPayTypesAndCancelledChannelEndsAsCancel() throws Exception {
		ListView hub = openHub();
		assertEquals(6, hub.getAdapter().getCount());
		assertTrue(rows(hub).contains("银联卡"));
		choose(hub, "银联卡");
		waitFor(() -> shadowOf(payActivity).peekNextStartedActivityForResult() != null);
		Intent up = shadowOf(payActivity).getNextStartedActivityForResult().intent;
		Activity unionPay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, up).setup().get();
		// the pay page, covered by the bank app and back, reaches the controller under each step's own name
		ShadowLog.clear();
		payScreen.pause().stop().restart();
		// Hands the bank screen's result back between restart and resume, so the log shows
		// onActivityResult before onResume as on a device.
		shadowOf(payActivity).receiveResult(up, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		payScreen.resume();
		List<String> steps = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains("PayActivity.on")) {
				// Cuts the step name out of each log line, e.g. "PayActivity.onPause(): ..." gives
				// "onPause()": from just after the dot to the first colon.
				steps.add(item.msg.substring(item.msg.indexOf(".on") + 1, item.msg.indexOf(':')));
			}
		}
		assertEquals(Arrays.asList("onPause()", "onStop()", "onRestart()", "onStart()", "onActivityResult()", "onResume()"), steps);
		waitFor(() -> true);
		assertEquals(0, code[0]);
		payActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key raises a confirm dialog; its positive button is what ends the flow with
		// 1003.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> code[0] != 0);
		assertEquals(1003, code[0]);
		assertTrue(payActivity.isFinishing());
		// A cancelled channel must leave the server's order unpaid.
		assertFalse(server.lastOrder().paid);
	}

	@Test
	public void unpaidOrderPollingStopsAfterConfiguredCount() throws Exception {
		server.config.put("query_max_times", "2");
		ListView hub = openHub();
		payByCard(hub);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// With query_max_times set to 2 the server sees three queries by the time the non-progress
		// alert appears.
		assertEquals(3, queries());
		waitFor(() -> {
			Thread.sleep(100);
			return true;
		});
		// After another 100 ms wait the count is unchanged, showing polling has stopped.
		assertEquals(3, queries());
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		timeout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> code[0] != 0);
		assertEquals(1002, code[0]);
	}

	@Test
	public void paidOrderReachesGameWithSignThatGameKeyRefuses() throws Exception {
		ListView hub = openHub();
		String order = server.lastOrder().orderId;
		// The order is marked paid before the card is submitted, so the status query finds it paid
		// and the callback gets 1001.
		server.markPaid(order);
		payByCard(hub);
		waitFor(() -> code[0] != 0);
		assertEquals(1001, code[0]);
		assertTrue(sign[0].length() > 0);
		assertFalse(PayRequest.isLegalSign(sign[0], "APPPAY_PUBLIC_KEY_PLACEHOLDER"));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		// A fresh random 1024-bit RSA key, Base64 of its X.509 encoding, which must not verify the
		// server's sign.
		String otherKey = Base64.encodeToString(gen.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
		assertFalse(PayRequest.isLegalSign(sign[0], otherKey));

		// with the key the server signed with, the success passes and the same product's other code does not
		BigInteger n = ReflectionHelpers.getField(server, "modulus");
		String serverKey = Base64.encodeToString(KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(n, BigInteger.valueOf(65537))).getEncoded(), Base64.NO_WRAP);
		assertTrue(PayRequest.isLegalSign(sign[0], serverKey));
		String d = ReflectionHelpers.<BigInteger>getField(server, "privateExponent").toString(16);
		// Signs a result with the product name but code 1003 using the server's private exponent
		// and modulus in hex; the test expects it to be refused.
		assertFalse(PayRequest.isLegalSign(DesProxy.encryptResult("金币&1003", d, n.toString(16)), serverKey));
	}

	@Test
	public void rechargePageListsPayTypesAndServiceCentreListsFaq() throws Exception {
		openHub();
		ViewGroup bar = (ViewGroup) payActivity.findViewById(R.id.v_title_bar_aipay);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				// Clicks every image button in the title bar, since none is picked out by id.
				bar.getChildAt(i).performClick();
			}
		}
		waitFor(() -> byText(root(), "充值") != null);
		byText(root(), "充值").performClick();
		// The recharge page counts as shown once a list without an id holds the Tenpay row and
		// five rows in all.
		waitFor(() -> listWith(root(), "财付通"));
		payActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> byText(root(), "客服中心").isShown());
		byText(root(), "客服中心").performClick();
		waitFor(() -> payActivity.findViewById(R.id.faq_list) != null
				&& ((ListView) payActivity.findViewById(R.id.faq_list)).getAdapter() != null
				&& ((ListView) payActivity.findViewById(R.id.faq_list)).getAdapter().getCount() == 2);
		ListView faq = (ListView) payActivity.findViewById(R.id.faq_list);
		View row = faq.getAdapter().getView(0, null, faq);
		assertEquals(server.faq.get(0)[0], ((TextView) row.findViewById(R.id.faq_question)).getText().toString());
		assertEquals(server.servicePhone, ((TextView) payActivity.findViewById(R.id.tv_phone_aipay)).getText().toString());
	}

	private static boolean listWith(View root, String name) {
		if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
			ListView l = (ListView) root;
			// A list that carries an id, or lacks the name, is searched through; a matching list
			// answers here without searching inside it, so a wrong row count returns false at
			// once.
			if (l.getId() == View.NO_ID && rows(l).contains(name)) {
				return rows(l).size() == 5;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (listWith(((ViewGroup) root).getChildAt(i), name)) {
					return true;
				}
			}
		}
		return false;
	}
}
