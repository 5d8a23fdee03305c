package app.fish.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import kk.fish.data.VersionInfo;
import game.fish.data.GiftItem;

/**
 * One row of the recharge list: a carrier billing tier (VersionInfo.rewardTiers) when the
 * dialog is in mode 0, a payment client product (VersionInfo.milestones) otherwise. A tap asks
 * for confirmation; OkClickListener then pays for the row at index.
 */
public final class PayItemView extends View
{
	Context context = null;
	BuyDialog panel = null;
	int index = 0;

	private BitmapLoader rowImage = null;

	public PayItemView(Context context, BuyDialog panel, int index)
	{
		super(context);
		this.context = context;
		this.panel = panel;
		rowImage = new BitmapLoader("data1/payitem.png", 1);
		bind(index);
	}

	/**
	 * Points this row at another index and redraws it.
	 */
	public final void bind(int index)
	{
		this.index = index;
		postInvalidate();
	}

	private GiftItem item()
	{
		// The dialog's mode picks the list. index must lie within that list.
		return (GiftItem) (panel.mode == 0 ? VersionInfo.rewardTiers.get(index) : VersionInfo.milestones.get(index));
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		sc.drawSprite(rowImage, 0, 0, p);

		// limit is the price in fen, amount the ingots bought, count the ingots given on top
		GiftItem item = item();
		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setFakeBoldText(true);
		tp.setTextSize(24);
		tp.setColor(Color.YELLOW);
		sc.drawScaledText(item.amount + "元宝", 30, 44, tp);
		tp.setColor(Color.WHITE);
		tp.setTextSize(22);
		// Integer division drops the fen: a limit of 650 shows as ￥6.
		sc.drawScaledText("￥" + item.limit / 100, 250, 54, tp);
		tp.setFakeBoldText(false);
		tp.setTextSize(16);
		tp.setColor(Color.GREEN);
		if (item.count > 0) {
			sc.drawScaledText("赠送" + item.count + "元宝", 30, 72, tp);
		}
		sc.drawScaledText(panel.mode == 0 ? "话费支付" : "充值", 330, 54, tp);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		// Only ACTION_UP opens the confirmation, so one tap asks once.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			GiftItem item = item();
			new AlertDialog.Builder(context).setTitle("确认充值")
				.setMessage("是否花费" + item.limit / 100 + "元购买" + item.amount + "元宝?")
				.setPositiveButton("确定", new OkClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this))
				.show();
		}
		postInvalidate();
		return true;
	}
}
