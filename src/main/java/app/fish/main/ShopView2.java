package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;

/**
 * The shop (left tab; the mystery shop ShopView is the right one): recharge, and the silver and
 * gold draws. Silver is free once a day and otherwise costs 100 ingots, gold is free every three
 * days and otherwise costs 300. The last free draw times are kept by DailyCounter (price2 silver,
 * price3 gold); ShopRefreshThread redraws the countdown strip once a second.
 */
public final class ShopView2 extends View
{
	/**
	 * Read by ShopRefreshThread, so it is not private.
	 */
	Context context = null;
	StatusBar navBar = null;
	private TouchButton backButton = null;
	private TouchButton payButton = null;
	private TouchButton silverButton = null;
	private TouchButton goldButton = null;
	private BitmapLoader shopMode = null;
	private BitmapLoader shopHeader = null;
	private BitmapLoader shopTitle = null;
	/**
	 * The right tab opens the mystery shop.
	 */
	Rect eventRect = AppUtils.scaledRect(242, 258, 371, 310);

	/**
	 * Periods are in seconds, the same unit as now() and the stored free-draw times: 86400 for
	 * silver and 259200 for gold.
	 */
	private static final int SILVER_PERIOD = 24 * 3600;
	private static final int GOLD_PERIOD = 3 * 24 * 3600;
	private static final int SILVER_PRICE = 100;
	private static final int GOLD_PRICE = 300;

	public ShopView2(Context ctxt)
	{
		super(ctxt);
		context = ctxt;
		navBar = new StatusBar(ctxt);
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		// The draw buttons must cover guide steps 15 (187,327 to 295,365) and 16 (329,327 to
		// 437,365).
		payButton = new TouchButton("data5/shopbtn_up.png", "data5/shopbtn_down.png", "data5/shopbtn_down.png", 45, 327);
		silverButton = new TouchButton("data5/shopbtn_up.png", "data5/shopbtn_down.png", "data5/shopbtn_down.png", 187, 327);
		goldButton = new TouchButton("data5/shopbtn_up.png", "data5/shopbtn_down.png", "data5/shopbtn_down.png", 329, 327);
		shopMode = new BitmapLoader("data5/shopmode2.png", 1);
		shopHeader = new BitmapLoader("data5/shop_header.png", 1);
		shopTitle = new BitmapLoader("data5/shoptitle.jpg", 1);
	}

	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Each attach starts a new refresh thread for this view.
		new ShopRefreshThread(this).start();
	}

	/**
	 * Server time in seconds: the last synced server time plus the local seconds since then.
	 */
	private static int now()
	{
		// Seconds since the epoch fit an int. Example: serverTime 5000 synced at local second
		// 1000, local now 1060, gives 5060.
		int ts = (int) (System.currentTimeMillis() / 1000);
		return GameApi.serverTime + (ts - GameApi.serverTimeBase);
	}

	/**
	 * Hours do not wrap at 24, so a gold wait of 200000 seconds shows as 55:33:20. Minutes and
	 * seconds are padded to two digits.
	 */
	private static String formatLeft(int seconds)
	{
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		return h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas c = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		navBar.draw(c);

		c.drawSprite(shopTitle, 0, 256, paint);
		c.drawSprite(shopHeader, 202, 203, paint);
		// As in ShopView, the image marks the tab that is not selected.
		c.drawSprite(shopMode, 242, 268, paint);

		payButton.draw(c, paint);
		silverButton.draw(c, paint);
		goldButton.draw(c, paint);

		Paint bp = new Paint();
		bp.setAntiAlias(true);
		bp.setFakeBoldText(true);
		bp.setTextSize(18);
		bp.setColor(Color.WHITE);
		bp.setTextAlign(Paint.Align.CENTER);
		bp.setShadowLayer(2, 2, 2, Color.BLACK);
		c.drawScaledText("充值", 99, 352, bp);
		c.drawScaledText("白银抽奖", 241, 352, bp);
		c.drawScaledText("黄金抽奖", 383, 352, bp);

		bp.setFakeBoldText(false);
		bp.setTextSize(16);
		bp.setColor(Color.YELLOW);
		c.drawScaledText("元宝充值", 99, 390, bp);
		c.drawScaledText(SILVER_PRICE + "元宝", 241, 390, bp);
		c.drawScaledText(GOLD_PRICE + "元宝", 383, 390, bp);

		// the strip from 399 to 427 is the one ShopRefreshThread redraws every second
		int t = now();
		// Seconds until the next free draw: last free time plus period minus now. Zero or less
		// means the draw is free now.
		int silverLeft = DailyCounter.getPrice2Times(context) + SILVER_PERIOD - t;
		int goldLeft = DailyCounter.getPrice3Times(context) + GOLD_PERIOD - t;
		bp.setColor(Color.GREEN);
		c.drawScaledText(silverLeft <= 0 ? "可免费抽奖" : formatLeft(silverLeft) + "后免费", 241, 420, bp);
		c.drawScaledText(goldLeft <= 0 ? "可免费抽奖" : formatLeft(goldLeft) + "后免费", 383, 420, bp);

		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setTextSize(18);
		tp.setColor(Color.WHITE);
		c.drawScaledText("拥有元宝：" + GameApi.currentSession.progress.coin.getValue(), 60, 470, tp);
		c.drawScaledText("白银抽奖每天可免费抽一次，黄金抽奖每三天", 60, 510, tp);
		c.drawScaledText("可免费抽一次，每次随机获得一张卡片。", 60, 540, tp);

		backButton.draw(c, paint);
	}

	/**
	 * One draw: free when its period has passed since the last free one, else paid in ingots,
	 * refused with the recharge prompt (popup 2) when the ingots are short. The drawn cards come
	 * back in GameApi.rewardList and are shown as the reward message shows them.
	 */
	private void lottery(int type, int price, boolean free)
	{
		MainActivity main = (MainActivity) context;
		// Free draws skip the ingot check. Paid draws with too few ingots stop here, before any
		// server call.
		if (!free && GameApi.currentSession.progress.coin.getValue() < price) {
			main.screenManager.showActionPopup(this, 2, String.valueOf(price));
			return;
		}
		// The free time is stored only after the server accepts the draw, so a failed call leaves
		// the free draw available.
		if (!GameApi.shop(context, type, free ? 1 : 0)) {
			ToastManager.getInstance().showToast(context, "数据错误").show();
			return;
		}
		if (free) {
			// Type 6 is silver, as passed from onTouchEvent. Any other type counts as gold.
			if (type == 6) {
				DailyCounter.setPrice2Times(context, now());
			} else {
				DailyCounter.setPrice3Times(context, now());
			}
		}
		for (int i = 0; i < GameApi.rewardList.size(); i++) {
			// Card ids below 10000 show as item popups with their exp. Higher ids go to popup 1.
			if (GameApi.rewardList.get(i).cardId < 10000) {
				main.screenManager.showItemPopup(GameApi.rewardList.get(i).cardId, GameApi.rewardList.get(i).exp.getValue(),
						GameApi.rewardList.get(i).storeId);
			} else {
				main.screenManager.showPopup(1, GameApi.rewardList.get(i).cardId, GameApi.rewardList.get(i).storeId);
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		backButton.onTouch(e);
		payButton.onTouch(e);
		silverButton.onTouch(e);
		goldButton.onTouch(e);
		navBar.handleTouch(e);

		// Every button sees every event, so pressed states follow the finger. Actions run only on
		// release, and the first match in this order wins.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			MainActivity main = (MainActivity) context;

			if (backButton.canPress(x, y)) {
				main.screenManager.showCardList();
			} else if (eventRect.contains(x, y)) {
				main.dataRecord.playSound(main.dataRecord.tabSound);
				main.screenManager.showEventView();
			} else if (payButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				main.screenManager.showServerSelect();
			} else if (silverButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				// Free is decided with the same sum the countdown uses, so a draw is free as soon
				// as the strip shows it free.
				lottery(6, SILVER_PRICE, DailyCounter.getPrice2Times(context) + SILVER_PERIOD <= now());
				// The guide advances even when the draw was refused or failed.
				GuideManager.getInstance().advanceGuide(15);
			} else if (goldButton.canPress(x, y)) {
				main.dataRecord.playSound(main.dataRecord.buttonSound);
				lottery(7, GOLD_PRICE, DailyCounter.getPrice3Times(context) + GOLD_PERIOD <= now());
				GuideManager.getInstance().advanceGuide(16);
			}
		}
		// The event is always consumed, and the view is redrawn so button states and the ingot
		// count update.
		postInvalidate();
		return true;
	}
}
