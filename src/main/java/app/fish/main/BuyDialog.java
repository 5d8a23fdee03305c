package app.fish.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fentenix.mpay.ifmgr.SDKApi;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;

/**
 * The recharge dialog, laid over the current screen. Mode 0 lists the carrier billing tiers
 * (paid through PaymentManager), mode 1 the payment client's products (paid through SDKApi, the
 * result coming back to PayResultCallback, which credits the order through GameApi.pay).
 */
public final class BuyDialog extends View
{
	Context context = null;
	/**
	 * 0 carrier billing, 1 the payment client.
	 */
	int mode = 0;
	Order order = new Order();

	private ListView list = null;
	private TouchButton closeButton = null;
	private TouchButton vipButton = null;
	private BitmapLoader bgImage = null;

	/**
	 * The payment client order in progress. A state above 0 means one is being paid, and no
	 * other starts until PayResultCallback sets it back to 0.
	 */
	final class Order {
		int state = 0;
		String orderId = "";
		int zoneId;
		int itemId;
		int count;
		int price;
		int payType;
	}

	public BuyDialog(Context context, int mode)
	{
		super(context);
		this.context = context;
		this.mode = mode;
		closeButton = new TouchButton("data1/pclose_up.png", "data1/pclose_down.png", "data1/pclose_down.png", 410, 51);
		vipButton = new TouchButton("data1/pvip_up.png", "data1/pvip_down.png", "data1/pvip_down.png", 30, 51);
		bgImage = new BitmapLoader("data1/paybg.png", 1);
	}

	/**
	 * Lays the dialog and its list over the screen now shown; the next setContentView, or the
	 * close button, takes them away.
	 */
	public final void show()
	{
		MainActivity main = (MainActivity) context;
		// The dialog covers the whole 480x800 design screen, so it takes every touch.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUtils.scaleWidth(480), AppUtils.scaleHeight(800));
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		main.addContentView(this, lp);

		list = new ListView(context);
		list.setAdapter(new MainListAdapter(context, "pay", this));
		list.setCacheColorHint(0);
		list.setDivider(null);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406), AppUtils.scaleHeight(594));
		listParams.leftMargin = AppUtils.scaleWidth(37);
		listParams.topMargin = AppUtils.scaleHeight(136);
		listParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The list goes on after the dialog, so it sits above it and gets the touches inside its
		// own area.
		main.addContentView(list, listParams);
	}

	/**
	 * Pays for a gift pack at once through the payment client: item is the product charged and
	 * amount its ingots (ten to the yuan), the price the carrier path also sends for a gift; the
	 * order names the gift, so the server hands it over.
	 */
	public final void show(int gift, int item, int amount, int payType)
	{
		// Example: 60 ingots are 6 yuan, so the client charges 600 fen while 60 goes to the server
		// as the price.
		startPay(gift, item, 1, amount, amount * 10, payType);
	}

	/**
	 * Pays for one row of the mode 1 list; price is in fen.
	 */
	final void buy(int price, int itemId, int count)
	{
		// The row's price in fen goes to both the server and the client. The item id also serves
		// as the ware id.
		startPay(itemId, itemId, count, price, price, 0);
	}

	/**
	 * price goes to the game server with the order, fen is what the payment client charges.
	 */
	private void startPay(int itemId, int waresId, int count, int price, int fen, int payType)
	{
		// Only one order at a time. A tap while one is being paid shows a toast and starts
		// nothing.
		if (order.state > 0) {
			ToastManager.getInstance().showToast(context, "正在支付中，请稍候").show();
			return;
		}
		// The state is raised before the client starts, so a second tap during the payment is
		// turned away.
		order.state = 1;
		order.orderId = GameApi.accountInfo.getValue() + "_" + System.currentTimeMillis();
		order.zoneId = GameApi.zoneId;
		order.itemId = itemId;
		order.count = count;
		order.price = price;
		order.payType = payType;
		Logger.logInfo("BuyDialog", "orderId=" + order.orderId + ",itemId=" + itemId + ",waresId=" + waresId + ",price=" + price + ",fen=" + fen + ",count=" + count + ",payType=" + payType);

		// One ware at the whole price: the count goes to the game server with the order, not to
		// the payment client. Ten ingots to the yuan name the ware.
		SDKApi.startPay((Activity) context, waresId, payType == 2 ? "超值礼包" : fen / 10 + "元宝", fen, 1,
				order.orderId, new PayResultCallback(this));
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		// a translucent black scrim over the screen below
		sc.canvas.drawColor(-1610612736);
		Paint p = new Paint();
		p.setAntiAlias(true);
		sc.drawSprite(bgImage, 14, 34, p);

		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setFakeBoldText(true);
		tp.setTextSize(22);
		tp.setColor(Color.YELLOW);
		tp.setTextAlign(Paint.Align.CENTER);
		sc.drawScaledText(mode == 0 ? "话费充值" : "元宝充值", 240, 124, tp);
		// In a zone with zoneFlag 1, mode 0 also shows a notice over the panel.
		if (mode == 0 && GameApi.zoneFlag == 1) {
			tp.setFakeBoldText(false);
			tp.setTextSize(18);
			tp.setColor(Color.WHITE);
			sc.drawScaledText("本区暂不支持话费充值", 240, 300, tp);
		}
		closeButton.draw(sc, p);
		vipButton.draw(sc, p);
	}

	/**
	 * Takes the dialog and its list away, as the close button and Back do.
	 */
	final void close()
	{
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			// The list and the dialog were both added to the same content frame. A dialog that is
			// no longer attached removes nothing.
			parent.removeView(list);
			parent.removeView(this);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		// Both buttons see every event so they can show their pressed image. Actions happen only
		// on ACTION_UP.
		closeButton.onTouch(e);
		vipButton.onTouch(e);
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			if (closeButton.canPress(x, y)) {
				close();
			} else if (vipButton.canPress(x, y)) {
				((MainActivity) context).screenManager.showVipView();
			}
		}
		postInvalidate();
		// The dialog takes every touch, so the screen below does not get them.
		return true;
	}
}
