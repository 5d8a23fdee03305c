package app.fish.main;

import static app.fish.main.ShopJobsTest.press;
import static app.fish.main.ShopJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fentenix.proxy.AppConfig;
import com.fentenix.proxy.PayActivity;

import fish.util.AppUtils;
import game.fish.data.GameApi;

import host.Model;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recharge and the gift pack from the home screen: the carrier's billing (whose stand-in answers
 * cancelled; only the test plays its paid answer) and the payment client's, whose result the game
 * credits only with a legal sign.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends GameTestSupport {

	private static void chinaMobileSim() {
		// The tests that skip this call go through the payment client instead of carrier billing.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperator("46000");
	}

	/** Taps row i of the recharge dialog's list and confirms. */
	private static void buyRow(BuyDialog dialog, int i) {
		ListView list = ReflectionHelpers.getField(dialog, "list");
		// The list is never laid out in a test, so it is laid out here at the scaled dialog size.
		// Without it, getChildAt(i) is null.
		list.layout(0, 0, AppUtils.scaleWidth(406), AppUtils.scaleHeight(600));
		PayItemView row = (PayItemView) list.getChildAt(i);
		// Only an UP is sent, and the row is picked by it.
		row.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		// The confirm prompt is the latest AlertDialog, and its positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The carrier's answer for a paid order, as its SDK gives it. */
	private static void carrierPaid(String orderId) {
		HashMap<String, String> answer = new HashMap<String, String>();
		answer.put("OrderId", orderId);
		// The server checks the order id in the map against paidOrders.
		new PurchaseListener().onBillingFinish(102, answer);
	}

	@Test
	public void carrierRechargeIsCreditedOnlyWhenPaid() throws Exception {
		chinaMobileSim();
		MainActivity a = startAtHome();
		// Back closes the notices shown over home
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertNull(shown(GiftPopupView.class));
		// showServerSelect is what opens the recharge dialog in mode 0.
		a.screenManager.showServerSelect();
		BuyDialog dialog = shown(BuyDialog.class);
		assertEquals(0, dialog.mode);

		// the first tier: 30 yuan for 300 ingots and 30 more; the carrier stand-in cancels
		buyRow(dialog, 0);
		assertEquals(4, PaymentManager.getInstance().order.goodsId);
		// A cancelled order keeps status 0 and credits nothing.
		assertEquals(0, PaymentManager.getInstance().order.status);
		assertEquals(0, player().coin);

		// Back closes the dialog as it closes a dialog, asking nothing
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertNull(shown(BuyDialog.class));
		// No new AlertDialog appears, so Back asked nothing.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

		// The server credits only order ids it holds as paid, so the id must be listed before the
		// answer comes.
		server.model.paidOrders.add("mm-1");
		// The amount 3000 is in fen, 30 yuan. The credit is 300 ingots plus 30, which gives 330.
		PaymentManager.getInstance().pay(a, 4, 3000, "YOUR_PAY_CODE_4", 1);
		carrierPaid("mm-1");
		assertEquals(330, player().coin);
		// The server's count and the session's count must agree.
		assertEquals(330, GameApi.currentSession.progress.coin.getValue());
	}

	@Test
	public void paidGiftPackHandsOverItsRewardsInPopups() throws Exception {
		chinaMobileSim();
		server.model.gift = new Model.Gift();
		server.model.gift.id = 7;
		server.model.gift.amount = 300;
		server.model.gift.prices = new int[] { 1, 0, 0 };
		// The first reward slot is 5000, checked as gold after payment.
		server.model.gift.counts = new int[] { 5000, 0, 0 };
		MainActivity a = startAtHome();
		assertEquals(7, GameApi.giftInfo.giftId);

		// the notices' own close button shows the offer, as Back does
		press(a.screenManager.levelView, "closeButton");
		GiftPopupView gift = shown(GiftPopupView.class);
		press(gift, "buyButton");
		assertNull(shown(GiftPopupView.class));

		server.model.paidOrders.add("mm-2");
		// No pay() call comes first: this answers the order begun by the buy button.
		carrierPaid("mm-2");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		PrizeInfoView prize = shown(PrizeInfoView.class);
		assertNotNull(prize);
		assertEquals(1, (int) ReflectionHelpers.<Integer>getField(prize, "prizeType"));
		assertEquals(5000, player().gold);
		assertEquals(5000, GameApi.currentSession.progress.gold.getValue());
		GameApi.gift();
		// After GameApi.gift() the gift id is 0, so the pack is no longer offered.
		assertEquals(0, GameApi.giftInfo.giftId);
	}

	@Test
	public void clientPaymentFromTheProfilePopupNeedsALegalSign() throws Exception {
		server.model.gift = new Model.Gift();
		server.model.gift.id = 7;
		server.model.gift.amount = 300;
		MainActivity a = startAtHome();
		// A tap at the scaled point (240, 80) on home opens the profile popup, type 1001.
		tap(a.screenManager.currentView, AppUtils.scaleWidth(240), AppUtils.scaleHeight(80));
		AlertView profile = shown(AlertView.class);
		assertEquals(1001, (int) ReflectionHelpers.<Integer>getField(profile, "type"));
		// press taps at the button's hit fields. The popup is drawn first on a scaled 480×800
		// bitmap, before they are read.
		profile.draw(new Canvas(Bitmap.createBitmap(AppUtils.scaleWidth(480), AppUtils.scaleHeight(800), Bitmap.Config.ARGB_8888)));
		press(profile, "payButton");
		BuyDialog dialog = shown(BuyDialog.class);
		assertEquals(1, dialog.mode);

		// the 100 yuan row: the payment client is asked for 10000 fen in its own activity
		buyRow(dialog, 4);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		// resultCode holds the amount in fen: 100 yuan gives 10000.
		assertEquals(10000, AppConfig.getInstance().resultCode);
		// The order is in state 1 while the payment client runs and goes back to 0 on the cancel
		// answer 1003.
		assertEquals(1, dialog.order.state);

		PayResultCallback callback = new PayResultCallback(dialog);
		callback.onPayResult(1003, null, null);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dialog.order.state);

		// paid, but signed with no key of the game's: not credited
		server.model.paidOrders.add(dialog.order.orderId);
		// The order is paid, but its sign does not check. No ingots are given, and the id stays
		// paid on the server.
		callback.onPayResult(1001, "0123456789abcdef", "info");
		assertEquals("支付成功，但验证签名失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, player().coin);
		assertTrue(server.model.paidOrders.contains(dialog.order.orderId));

		// the gift pack of 300 ingots, without carrier billing: the payment client charges 30 yuan
		a.screenManager.showTipPopup(a.screenManager.currentView);
		press(shown(GiftPopupView.class), "buyButton");
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With gift amount 300, the client is asked for 3000 fen.
		assertEquals(3000, AppConfig.getInstance().resultCode);
		assertEquals("超值礼包", AppConfig.getInstance().productName);
	}

	/** The shop's recharge dialog opens VIP, its levels' rows laid over it; VIP's close brings back the shop and the dialog. */
	@Test
	public void vipFromTheRechargeDialog() throws Exception {
		MainActivity a = startAtHome();
		// A tap at the scaled point (418, 767) on home opens the shop, ShopView2.
		tap(a.screenManager.currentView, AppUtils.scaleWidth(418), AppUtils.scaleHeight(767));
		press(a.screenManager.currentView, "payButton");
		press(shown(BuyDialog.class), "vipButton");
		PayView vip = (PayView) a.screenManager.currentView;
		assertNull(shown(BuyDialog.class));
		ListView rows = shown(ListView.class);
		// There are 12 rows, and the last, index 11, is a VipView.
		assertEquals(12, rows.getCount());
		assertTrue(rows.getAdapter().getView(11, null, rows) instanceof VipView);

		press(vip, "closeButton");
		// Closing VIP brings back both the shop and the recharge dialog over it.
		assertTrue(a.screenManager.currentView instanceof ShopView2);
		assertNotNull(shown(BuyDialog.class));
	}
}
